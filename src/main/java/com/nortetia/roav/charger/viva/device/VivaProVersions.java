package com.nortetia.roav.charger.viva.device;

/**
 * 版本信息
 */
public interface VivaProVersions {

    /**
     * Version strings compared against Pro firmware.
     */
    String VERSION_110 = "1.1.0";

    String VERSION_114 = "1.1.4";
}
