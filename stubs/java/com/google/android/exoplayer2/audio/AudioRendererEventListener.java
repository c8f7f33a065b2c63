package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer r2.5's AudioRendererEventListener, named by DefaultRenderersFactory; the stand-in's
 * renderer reports nothing to it.
 */
public interface AudioRendererEventListener {
}
