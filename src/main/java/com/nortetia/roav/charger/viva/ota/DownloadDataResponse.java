package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.base.netnew.BaseResponse;

/**
 * Http response, used to tag.
 */
public class DownloadDataResponse extends BaseResponse {

    /////////////////////////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isSuccess() {
        return true;
    }
}
