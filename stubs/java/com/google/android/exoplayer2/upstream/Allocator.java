package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer r2.5's Allocator: handed to media sources when a period is made. The stand-in's periods
 * read into their own buffers, so the player passes none.
 */
public interface Allocator {
}
