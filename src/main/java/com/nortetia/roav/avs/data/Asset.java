package com.nortetia.roav.avs.data;

/**
 * Sound resource identified by id and url.
 */
public class Asset {

    public String assetId;

    public String url;

    public Asset(String assetId, String url) {
        this.assetId = assetId;
        this.url = url;
    }

    /**
     * Valid only when both assetId and url are non-null.
     */
    public boolean isValid() {
        return assetId != null && url != null;
    }
}
