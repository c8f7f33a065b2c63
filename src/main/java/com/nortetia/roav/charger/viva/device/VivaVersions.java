package com.nortetia.roav.charger.viva.device;

/**
 * 版本信息
 */
public interface VivaVersions {

    /**
     * VERSION_324 gates auto-connection and cloud wake verification in the Viva profile.
     */
    String VERSION_324 = "3.2.4";
    String VERSION_341 = "3.4.1";
    String VERSION_SUGGEST_UPDATE = "3.0.26";
}
