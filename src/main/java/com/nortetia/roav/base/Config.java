package com.nortetia.roav.base;

import android.content.Context;

import com.github.fernandodev.androidproperties.lib.AssetsProperties;
import com.github.fernandodev.androidproperties.lib.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * Property fields are filled from the default assets properties file. The per-mode values live in
 * the RunConfig files.
 */
public class Config extends AssetsProperties {
    @Property
    public int ga_dispatch_secs;
    @Property
    public String run_mode;
    @Property
    boolean crash_report;

    private Map<RUNMODE, RunConfig> configs = new HashMap<>();

    /**
     * Loads one RunConfig per RUNMODE. The file names are "config_" plus the mode name, e.g.
     * "config_qa".
     */
    public Config(Context context) {
        super(context);
        for (RUNMODE mode: RUNMODE.values()) {
            configs.put(mode, new RunConfig(context, "config_" + mode.name()));
        }
    }

    /**
     * Each getter reads RUNMODE.current at call time, so changing the mode switches values without
     * rebuilding Config.
     */
    public int log_level() { return configs.get(RUNMODE.current).log_level; };
    public String domain_api() { return configs.get(RUNMODE.current).domain_api; };
    public String bugly_appid() { return configs.get(RUNMODE.current).bugly_appid; };

    @Override
    public String toString() {
        return "Config{" +
            "run_mode='" + run_mode + '\'' +
            ", crash_report=" + crash_report +
            ", ga_dispatch_secs=" + ga_dispatch_secs +
            '}';
    }

    /**
     * Holds the values that differ per run mode, loaded from the named assets file.
     */
    public static class RunConfig extends AssetsProperties {

        public RunConfig(Context context, String fileName) {
            super(context, fileName);
        }

        @Property
        int log_level;
        @Property
        String domain_api;
        @Property
        String bugly_appid;
    }
}
