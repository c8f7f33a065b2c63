package com.google.android.exoplayer2.video;

/**
 * Stand-in for ExoPlayer r2.5's VideoRendererEventListener, named by DefaultRenderersFactory; the stand-in has no
 * video renderer.
 */
public interface VideoRendererEventListener {
}
