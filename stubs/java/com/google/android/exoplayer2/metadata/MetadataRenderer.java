package com.google.android.exoplayer2.metadata;

/**
 * Stand-in for ExoPlayer r2.5's MetadataRenderer: only its output, named by DefaultRenderersFactory; the stand-in
 * has no metadata renderer.
 */
public final class MetadataRenderer {

    private MetadataRenderer() {
    }

    /** Receives metadata output. */
    public interface Output {
    }
}
