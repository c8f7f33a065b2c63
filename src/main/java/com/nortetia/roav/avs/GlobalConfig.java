package com.nortetia.roav.avs;

import android.content.Context;

import com.nortetia.roav.utils.storage.SPHelper;

public final class GlobalConfig {

    public interface SPKeys {

        String HOST_ADDRESS = "hostAddress";

        String ENDPOINT = "endpoint";

        String TOKEN_EXPIRES = "token_expires";

        String REFRESH_TOKEN = "refresh_token";

        String ACCESS_TOKEN = "access_token";

        String REDIRECT_URI = "redirect_uri";

        String CLIENT_SECRET = "client_secret";

        String CLIENT_ID = "client_id";

        String IS_VISUAL_INDICATOR_PERSISTED = "isVisualIndicatorPersisted";

        String IS_INDICATOR_ENABLED = "isIndicatorEnabled";

        String SOFTWARE_INFO = "softwareInfo";

        // Settings that point the token, time and ping requests at other hosts (stand-ins)
        String TOKEN_URL = "token_url";

        String TIME_SERVER = "time_server";

        String PING_HOST = "ping_host";
    }

    private static final String SP_FILE = "avs";

    /**
     * Endpoints are used as prefixes; request paths are appended to them.
     */
    static final String DEFAULT_ENDPOINT = "https://avs-alexa-na.amazon.com";
    static final String FE_ENDPOINT = "https://avs-alexa-fe.amazon.com";
    static final String EU_ENDPOINT = "https://avs-alexa-eu.amazon.com";

    private static final String EVENT_PATH = "/v20160207/events";
    private static final String DIRECTIVE_PATH = "/v20160207/directives";
    private static final String PING_PATH = "/ping";

    /**
     * Host address pairs with the endpoint region: EU endpoint gives the EU host, anything else
     * the default host.
     */
    static final String DEFAULT_HOST_ADDRESS = "iot-na.device-gateway.example";
    static final String EU_HOST_ADDRESS = "iot-eu.device-gateway.example";

    private static String sEndpoint;

    private static String sCompatVersionCode;

    public static SPHelper getSPHelper(Context context) {
        return SPHelper.get(context, SP_FILE);
    }

    /**
     * Cached after the first read, so later changes to the stored value made outside setEndpoint
     * are not seen.
     */
    public static String getEndpoint(Context context) {
        if (sEndpoint == null) {
            sEndpoint = getSPHelper(context).getString(SPKeys.ENDPOINT, DEFAULT_ENDPOINT);
        }
        return sEndpoint;
    }

    public static String getHostAddress(Context context) {
        // A stored host address takes precedence; the region is only derived when none was saved.
        String address = getSPHelper(context).getString(SPKeys.HOST_ADDRESS);
        if (address == null) {
            String endpoint = getEndpoint(context);
            // startsWith lets an endpoint with a trailing path or slash still match the EU region.
            if (endpoint != null && endpoint.startsWith(EU_ENDPOINT)) {
                address = EU_HOST_ADDRESS;
            } else {
                address = DEFAULT_HOST_ADDRESS;
            }
        }
        return address;
    }

    public static void setHostAddress(Context context, String address) {
        getSPHelper(context).putString(SPKeys.HOST_ADDRESS, address).apply();
    }

    /**
     * Null or unchanged endpoints are ignored, so an explicitly set host address survives a
     * repeated setEndpoint.
     */
    public static void setEndpoint(Context context, String endpoint) {
        if (endpoint != null && !endpoint.equals(sEndpoint)) {
            sEndpoint = endpoint;
            getSPHelper(context).putString(SPKeys.ENDPOINT, sEndpoint).apply();

            // Changing the endpoint always overwrites the host address to match its region.
            if (endpoint.startsWith(EU_ENDPOINT)) {
                setHostAddress(context, EU_HOST_ADDRESS);
            } else {
                setHostAddress(context, DEFAULT_HOST_ADDRESS);
            }
        }
    }

    public static String getEventUrl(Context context) {
        return getEndpoint(context) + EVENT_PATH;
    }

    public static String getDirectiveUrl(Context context) {
        return getEndpoint(context) + DIRECTIVE_PATH;
    }

    public static String getPingUrl(Context context) {
        return getEndpoint(context) + PING_PATH;
    }

    public static void setCompatVersionCode(String compatVersionCode) {
        sCompatVersionCode = compatVersionCode;
    }

    public static String getCompatVersionCode() {
        return sCompatVersionCode;
    }
}
