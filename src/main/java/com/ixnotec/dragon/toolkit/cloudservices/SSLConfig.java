package com.ixnotec.dragon.toolkit.cloudservices;

/**
 * Whether the connection to the cloud services uses TLS; a self-signed server certificate is
 * accepted only when its summary and data are given.
 */
public class SSLConfig extends NMTConfig {
    final boolean enabled;
    final String certSummary;
    final String certData;

    public SSLConfig(boolean enabled, String certSummary, String certData) {
        this.enabled = enabled;
        this.certSummary = certSummary;
        this.certData = certData;
    }
}
