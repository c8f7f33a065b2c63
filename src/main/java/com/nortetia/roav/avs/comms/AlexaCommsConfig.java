package com.nortetia.roav.avs.comms;

import androidx.annotation.Keep;

/**
 * Plain field holder kept for native code, which reads the public fields by name, so renaming them
 * breaks the native side.
 */
@Keep
public final class AlexaCommsConfig {

    public String deviceTypeId;
    public String hostAddress;
    public String certificatesDirectoryPath;

    /**
     * Private so that instances come only from the Builder.
     */
    private AlexaCommsConfig() {

    }

    public static class Builder {
        private AlexaCommsConfig mConfig;

        /**
         * Each Builder owns one config object; build() returns that same instance, so later setter
         * calls on the Builder still change it.
         */
        public Builder() {
            mConfig = new AlexaCommsConfig();
        }

        public Builder setDeviceTypeId(String deviceTypeId) {
            mConfig.deviceTypeId = deviceTypeId;
            return this;
        }

        public Builder setHostAddress(String hostAddress) {
            mConfig.hostAddress = hostAddress;
            return this;
        }

        public Builder setCertificatesDirectoryPath(String certificatesDirectoryPath) {
            mConfig.certificatesDirectoryPath = certificatesDirectoryPath;
            return this;
        }

        public AlexaCommsConfig build() {
            return mConfig;
        }
    }
}
