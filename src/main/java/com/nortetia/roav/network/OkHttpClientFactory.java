package com.nortetia.roav.network;

import okhttp3.OkHttpClient;

/**
 * Builds a client from a builder that already holds any base settings, so a factory only adds its
 * own.
 */
public interface OkHttpClientFactory {
    OkHttpClient create(OkHttpClient.Builder builder);
}
