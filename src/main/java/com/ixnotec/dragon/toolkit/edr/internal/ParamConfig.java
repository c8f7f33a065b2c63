package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrConfig;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;

import java.util.HashMap;

/**
 * Collects string parameters and hands them over as a StringMap; a later setParam with the same
 * key replaces the earlier value.
 */
public final class ParamConfig extends EdrConfig {
    private final HashMap<String, String> params = new HashMap<String, String>();
    
    @Override
    public final void setParam(String key, String value) {
        params.put(key, value);    
    }
    
    /**
     * Builds a fresh map on each call, so the result holds the parameters as of this call only.
     */
    protected final StringMap toStringMap() {
        StringMap map = new StringMap();
        for (String key : params.keySet()) {
            map.setValueForKey(key, params.get(key));
        }
        return map;
    }
    
    public final boolean hasParam(String key) {
        return params.containsKey(key);
    }
}
