package com.nortetia.roav.base.netnew;

import com.nortetia.roav.base.netnew.impl.okhttp.RoavOkhttpProcessor;
import com.nortetia.roav.base.vo.BaseVo;

public class NetworkCenter {

    /**
     * One processor instance is shared by every caller, so all tasks go through the same call
     * cache.
     */
    private static final INetworkProcessor processor = new RoavOkhttpProcessor();

    /**
     * Static entry point; every task is started and cancelled through the single shared processor.
     */
    public static <V extends BaseVo, X extends BaseResponse> void startTask(NetworkTask<V, X> task) {
        processor.startTask(task);
    }

    public static <V extends BaseVo, X extends BaseResponse> void cancelTask(NetworkTask<V, X> task) {
        processor.cancelTask(task);
    }
}
