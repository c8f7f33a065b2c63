package com.nortetia.roav.charger.viva.ota;

/**
 * Pairs a check-update result with the tag of the request that asked for it, so listeners can tell
 * replies apart.
 */
public class CheckUpdateResponseEvent {
    private UpdateDataResponse mUpdateDataResponse; // 网络请求返回结果
    public String mTag; // 区分id

    /**
     * The response may be null when the server reports a plain failure code.
     */
    public CheckUpdateResponseEvent(UpdateDataResponse response, String tag) {
        mUpdateDataResponse = response;
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public UpdateDataResponse getUpdateDataResponse() {
        return mUpdateDataResponse;
    }

    public void setUpdateDataResponse(UpdateDataResponse updateDataResponse) {
        mUpdateDataResponse = updateDataResponse;
    }
}
