package com.nortetia.roav.charger.viva.config;

/**
 * Build constants for the PR variant, visible only inside this package.
 */
final class VivaConfig {

    public static final String BUCKET_NAME = "roav-pr";

    public static final String DOMAIN_FEEDBACK = "http://reports.example/";

    public static final String DOMAIN_ROAV = "http://portal.example/";

    public static final String DOMAIN_ACCOUNT = "https://portal.example/v1/api/";

    public static final String DOMAIN_ACCOUNT_ID = "YOUR_ACCOUNT_APP_ID";

    /**
     * Empty key; code that reads it must expect an empty string.
     */
    public static final String DOMAIN_ACCOUNT_KEY = "";

    public static final String VERSION_TYPE = "PR";

    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

}
