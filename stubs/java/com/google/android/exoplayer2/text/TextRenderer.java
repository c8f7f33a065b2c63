package com.google.android.exoplayer2.text;

/**
 * Stand-in for ExoPlayer r2.5's TextRenderer: only its output, named by DefaultRenderersFactory; the stand-in has
 * no text renderer.
 */
public final class TextRenderer {

    private TextRenderer() {
    }

    /** Receives text output. */
    public interface Output {
    }
}
