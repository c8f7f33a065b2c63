package com.nortetia.roav.cache;

public class Constant
{
    /**
     * default cache root directory
     */
    public static final String FILE_PATH = "Roav";
    /**
     * Name of the cache directory level under the root.
     */
    public static final String FILE_PATH_DIR_ROOT = "cache";
}
