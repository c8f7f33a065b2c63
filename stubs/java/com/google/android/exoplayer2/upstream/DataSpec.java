package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer r2.5's DataSpec: which data to read, with flags (kept, not read by the stand-in's
 * sources). The stand-in's sources always read from the start.
 */
public final class DataSpec {

    public final Uri uri;
    public final int flags;

    public DataSpec(Uri uri, int flags) {
        this.uri = uri;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + ", " + flags + "]";
    }
}
