package com.nortetia.roav.base;

/**
 * The run modes. Each name forms part of a config file name in Config, so renaming one changes
 * which file is read.
 */
public enum RUNMODE {
    ci, qa, pr;

    /**
     * Mutable global mode. It starts as qa until something assigns it.
     */
    public static RUNMODE current = qa;
    public static boolean is_production() { return current == pr; };
}
