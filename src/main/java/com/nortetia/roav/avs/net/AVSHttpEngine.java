package com.nortetia.roav.avs.net;

import com.nortetia.roav.network.OkHttpEngine;

import okhttp3.OkHttpClient;

/**
 * The one engine behind every AVS request (down channel, events, recognize and token). Every
 * request client is built from this engine's base client, so all of them share one connection
 * pool and dispatcher, and closeAll() drops every AVS connection at once.
 */
public final class AVSHttpEngine extends OkHttpEngine {

    private AVSHttpEngine() {
        // The factories of the single requests set the timeouts and interceptors.
        super(OkHttpClient.Builder::build);
    }

    public static AVSHttpEngine getInstance() {
        return Holder.ENGINE;
    }

    private static class Holder {
        private static final AVSHttpEngine ENGINE = new AVSHttpEngine();
    }
}
