package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Http request， used to tag.
 */

public class DownloadDataRequest extends BaseRequest {
    public DownloadDataRequest(String transaction) {
        super(transaction);
    }
}
