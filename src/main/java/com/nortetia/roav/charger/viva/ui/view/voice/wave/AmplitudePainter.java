package com.nortetia.roav.charger.viva.ui.view.voice.wave;

import android.content.Context;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.nortetia.roav.charger.viva.R;

/**
 * Builds the paints for a voice amplitude bar: a glow paint filling the whole view and a base
 * paint for the bottom bar. Shaders depend on view size, so they are only attached once a positive
 * size is known.
 */
public class AmplitudePainter {

    private static final float GRADIENT_SCREEN_WIDTH_RATIO = .4f;

    public Paint amplitudePaintBase, amplitudeGlowPaint;

    private Paint topGradientPaint;

    private Context mContext;

    private int width,height;

    private int defaultColor;

    private float[] radialStops, linearTopStops, linearBaseStops;

    private int[] radialColors, linearTopColors, linearBaseColors;

    AmplitudePainter(Context context) {
        this.mContext = context;
        initPaint(R.color.voicechrome_amplitude_view_color);
    }

    public void setPaintColor(@ColorRes int color) {
        initPaint(color);
        updatePaintShadersForSize(width, height);
    }

    private void initPaint(@ColorRes int color) {
        defaultColor = ContextCompat.getColor(mContext, color);

        amplitudeGlowPaint = new Paint();
        amplitudeGlowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        amplitudeGlowPaint.setAntiAlias(true);
        amplitudeGlowPaint.setColor(defaultColor);
        amplitudeGlowPaint.setStrokeWidth(1f);
        amplitudeGlowPaint.setStrokeJoin(Paint.Join.BEVEL);
        amplitudeGlowPaint.setStrokeCap(Paint.Cap.BUTT);

        // Copies the glow paint's style, colour and stroke settings so both paints start alike
        // before each gets its own shader.
        amplitudePaintBase = new Paint(amplitudeGlowPaint);

        // Alpha fractions map to 0..255, e.g. 0.7 gives round(178.5) = 179 and 0.0 gives fully
        // transparent.
        radialColors = new int[]{
                getColorWithTransparency(defaultColor, 0.7),
                getColorWithTransparency(defaultColor, 0.0)
        };
        radialStops = new float[]{0f, 0.7f, 0.75f, 0.8f};

        linearTopColors = new int[]{
                getColorWithTransparency(defaultColor, 0.4),
                getColorWithTransparency(defaultColor, 0.0)
        };
        linearTopStops = new float[]{0f, 0.2f, 0.5f, 0.6f, 0.7f, 0.8f};

        linearBaseColors = new int[]{
                getColorWithTransparency(defaultColor, 0.0),
                getColorWithTransparency(defaultColor, 0.8),
                defaultColor,
                getColorWithTransparency(defaultColor, 0.8),
                getColorWithTransparency(defaultColor, 0.0)
        };
        linearBaseStops = new float[]{0.2f, 0.5f, 0.8f};

        topGradientPaint = new Paint();
        topGradientPaint.set(amplitudeGlowPaint);
    }

    private int getColorWithTransparency(int color, double fraction) {
        int alpha = percentToDecimal(fraction);
        int newColor = ColorUtils.setAlphaComponent(color, alpha);
        return newColor;
    }

    private int percentToDecimal(double fraction) {
        return (int) Math.round(fraction * 255);
    }

    /**
     * Non-positive sizes are ignored and the previous size and shaders are kept. Before the first
     * positive size, setPaintColor builds new paints with no shader.
     */
    public void updatePaintShadersForSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.height = height;
            this.width = width;

            // Runs bottom to top, so colours at the start of the array sit at the bottom edge of
            // the view.
            LinearGradient topYGradient =
                    new LinearGradient(0, height, 0, 0, linearTopColors, null, Shader.TileMode.CLAMP);

            topGradientPaint.setShader(topYGradient);

            // Centred horizontally and one third up from the bottom, with a radius of 40% of the
            // width; e.g. 1000x300 gives centre (500, 200) and radius 400.
            RadialGradient centerGradient =
                    new RadialGradient(width / 2, height - (height / 3), width * GRADIENT_SCREEN_WIDTH_RATIO,
                            radialColors, null, Shader.TileMode.CLAMP);

            // MULTIPLY combines the vertical fade with the radial fade, so the glow is strongest
            // where both are opaque.
            ComposeShader composeShader =
                    new ComposeShader(topYGradient, centerGradient, new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            amplitudeGlowPaint.setShader(composeShader);

            // Starts 20% in from the left and ends 20% in from the right, and CLAMP holds the end
            // colours beyond that. E.g. width 1000 runs from x 200 to x 800.
            LinearGradient xGradient =
                    new LinearGradient((int) (width * 0.2), 0, width - (int) (width * 0.2), height,
                            linearBaseColors, null, Shader.TileMode.CLAMP);

            amplitudePaintBase.setShader(xGradient);
        }
    }
}
