package com.nortetia.roav.charger.viva.home.base;

import java.io.Serializable;

/**
 * Serializable holder that exposes the transaction of its attached response.
 */
public class BaseVo implements Serializable {

    public BaseResponse response;

    public String transaction() {
        // Returns an empty string when there is no response, which Transactions treats as matching
        // anything.
        String transaction = "";
        if (response != null) {
            transaction = response.transaction;
        }
        return transaction;
    }
}
