package com.nortetia.roav.base.netnew;

import com.nortetia.roav.base.vo.BaseVo;

public interface IResponseInterceptor<V extends BaseVo, T extends BaseResponse> {
    /**
     * Returns a boolean to the caller, which decides what the value means.
     */
    boolean onResponse(V vo, T response);

    boolean onFail(int resultCode, String message);
}
