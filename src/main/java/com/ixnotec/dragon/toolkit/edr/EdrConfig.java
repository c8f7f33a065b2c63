package com.ixnotec.dragon.toolkit.edr;

/** Settings of the dictation engine, as key and value (e.g. "log.level"). */
public abstract class EdrConfig {
    public abstract void setParam(String key, String value);
}
