package com.nortetia.roav.avs.comms;

/**
 * Mutable public fields; all three are set by the constructor.
 */
public final class CommsProfile {
    public String compatVersionCode;

    public String deviceTypeId;
    public String certificatesDirectoryPath;

    public CommsProfile(String compatVersionCode, String deviceTypeId, String certificatesDirectoryPath) {
        this.compatVersionCode = compatVersionCode;
        this.deviceTypeId = deviceTypeId;
        this.certificatesDirectoryPath = certificatesDirectoryPath;
    }
}
