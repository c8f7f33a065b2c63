package com.nortetia.roav.base.vo;

import com.nortetia.roav.base.netnew.BaseResponse;

import java.io.Serializable;

public class BaseVo implements Serializable {

    /**
     * transaction()里面会做兼容处理：优先用transaction，其次用response中的transaction。
     */
    public String transaction;
    public BaseResponse response;

    /**
     * Prefers the own transaction, then the response's; returns an empty string, never null, when
     * both are missing, though response.transaction itself may still be null.
     */
    public String transaction() {
        if (transaction != null) {
            return transaction;
        } else if (response != null) {
            return response.transaction;
        } else {
            return "";
        }
    }
}
