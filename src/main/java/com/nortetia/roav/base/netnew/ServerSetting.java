package com.nortetia.roav.base.netnew;

import okhttp3.HttpUrl;

/**
 * The setting that points the maker's hosts at another server (the start and the tests use it for
 * the backend stand-in on 127.0.0.1): when the system property {@link #PROPERTY} holds a base URL such
 * as "http://127.0.0.1:8080", {@link #url(String)} keeps a URL's path and query and takes that base's
 * scheme, host and port. Without the property every URL stays as the code names it.
 */
public final class ServerSetting {

    public static final String PROPERTY = "roav.server";

    private ServerSetting() {
    }

    /**
     * The base URL set, or null.
     */
    public static String server() {
        return System.getProperty(PROPERTY);
    }

    public static String url(String url) {
        HttpUrl base = server() == null ? null : HttpUrl.parse(server());
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (base == null || target == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
