package com.nortetia.roav.base.netnew;

import com.nortetia.roav.base.vo.BaseVo;

/**
 * Runs and cancels network tasks; the same task object is passed to both calls.
 */
public interface INetworkProcessor {
    <V extends BaseVo, X extends BaseResponse> void startTask(NetworkTask<V, X> task);

    <V extends BaseVo, X extends BaseResponse> void cancelTask(NetworkTask<V, X> task);
}
