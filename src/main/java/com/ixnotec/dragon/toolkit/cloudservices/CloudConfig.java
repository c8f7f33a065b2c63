package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Where and how to reach the cloud services: the server (host and port), the application's
 * credentials, optional settings ({@link NMTConfig}) and the codecs of the audio sent (recorder)
 * and received (player).
 */
public class CloudConfig {
    final String deviceId;
    final String host;
    final int port;
    final List<NMTConfig> nmtConfigs;
    final String appKey;
    final byte[] appId;
    final String language;
    final AudioType recorderCodec;
    public final AudioType playerCodec;

    /**
     * @param deviceId the device's id, or null for one made per installation
     * @param language the cloud language (e.g. "eng-USA"), or null for the server's default
     */
    public CloudConfig(String deviceId, String host, int port, List<NMTConfig> nmtConfigs, String appKey,
            byte[] appId, String language, AudioType recorderCodec, AudioType playerCodec) {
        Preconditions.checkNotNull("host", host);
        Preconditions.checkNotNull("appKey", appKey);
        Preconditions.checkNotNull("appId", appId);
        this.deviceId = deviceId;
        this.host = host;
        this.port = port;
        this.nmtConfigs = (nmtConfigs != null) ? nmtConfigs : new ArrayList<NMTConfig>();
        this.appKey = appKey;
        this.appId = appId;
        this.language = language;
        this.recorderCodec = recorderCodec;
        this.playerCodec = playerCodec;
    }

    boolean usesTls() {
        for (NMTConfig config : this.nmtConfigs) {
            if (config instanceof SSLConfig && ((SSLConfig) config).enabled) {
                return true;
            }
        }
        return false;
    }
}
