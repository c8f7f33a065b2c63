package com.nortetia.roav.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with clickable and coloured parts, made by {@link Builder} and put on a TextView with
 * {@link #show(TextView)}.
 */
public class RichText {
    private final SpannableString mText;

    private RichText(SpannableString text) {
        mText = text;
    }

    /**
     * Sets the text and the movement method that lets its clickable parts get taps.
     */
    public void show(TextView textView) {
        textView.setText(mText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks ranges of the text; start is inclusive, end exclusive.
     */
    public static class Builder {
        private final SpannableString mText;

        public Builder(String text) {
            mText = new SpannableString(text == null ? "" : text);
        }

        public Builder setClickSpan(int start, int end, ClickableSpan span) {
            mText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Makes the first occurrence of part clickable; nothing when the text lacks it.
         */
        public Builder setClickSpan(String part, ClickableSpan span) {
            int start = part == null ? -1 : mText.toString().indexOf(part);
            return start < 0 ? this : setClickSpan(start, start + part.length(), span);
        }

        public Builder setForgroundColor(int start, int end, int color) {
            mText.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichText create() {
            return new RichText(mText);
        }
    }
}
