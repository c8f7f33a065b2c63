package com.nortetia.roav.utils.string;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Styled text built in steps. The set methods style the text given to the constructor; text
 * appended later stays as it is. The builder is itself the styled text, so {@link #build()} can go
 * straight to a TextView or into another builder.
 */
public class RichTextBuilder extends SpannableStringBuilder {
    private final int mStyledLength;

    public RichTextBuilder(CharSequence text) {
        super(text == null ? "" : text);
        mStyledLength = length();
    }

    @Override
    public RichTextBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    public RichTextBuilder setBoldStyle() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public RichTextBuilder setTextSizeDip(int size) {
        return span(new AbsoluteSizeSpan(size, true));
    }

    public RichTextBuilder setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /**
     * The TextView needs a LinkMovementMethod for the span to get taps.
     */
    public RichTextBuilder setClickable(ClickableSpan span) {
        return span(span);
    }

    public RichTextBuilder build() {
        return this;
    }

    private RichTextBuilder span(Object span) {
        setSpan(span, 0, mStyledLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
