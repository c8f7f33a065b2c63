package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer r2.5's AudioProcessor, named by DefaultRenderersFactory; the stand-in makes none.
 */
public interface AudioProcessor {
}
