package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data;

/**
 * Pairs a cloud spec with a local spec. Either may be null, but starting the request needs at
 * least one of them.
 */
public class HybridTtsSpec {
    private final TtsSpec cloudSpec;
    private final Data.Dictionary localSpec;

    public HybridTtsSpec(TtsSpec cloudSpec, Data.Dictionary localSpec) {
        this.cloudSpec = cloudSpec;
        this.localSpec = localSpec;
    }

    public TtsSpec getCloudSpec() {
        return this.cloudSpec;
    }

    public Data.Dictionary getLocalSpec() {
        return this.localSpec;
    }
}
