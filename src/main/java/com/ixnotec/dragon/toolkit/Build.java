package com.ixnotec.dragon.toolkit;

/** Build settings of the toolkit. */
public final class Build {
    /** Extra checks and logging of the audio codecs; off in release builds. */
    public static final boolean DEBUG = false;

    private Build() {
    }
}
