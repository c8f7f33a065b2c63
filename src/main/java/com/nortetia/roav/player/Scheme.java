package com.nortetia.roav.player;

/**
 * Lowercase prefixes matched with startsWith; HTTP also matches https.
 */
public interface Scheme {
    String HTTP = "http";
    String HTTPS = "https";
    String FILE = "file";
    String CONTENT = "content";
    String ASSET = "asset";
    String RESOURCE = "rawresource";
    String RWW = "rww";
}
