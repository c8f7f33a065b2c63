package com.nortetia.roav.charger.viva.review.utils.response;

import com.nortetia.roav.base.netnew.BaseResponse;

/**
 * The server's answer on whether a review prompt may be pushed.
 */
public class AppReviewCheckResponse extends BaseResponse {
    private boolean is_pushable;

    /**
     * The accessor names mirror the field name is_pushable, which produces the isIs_ prefix.
     */
    public boolean isIs_pushable() {
        return is_pushable;
    }

    public void setIs_pushable(boolean is_pushable) {
        this.is_pushable = is_pushable;
    }
}
