package com.nortetia.roav.base.netnew.impl;

import com.nortetia.roav.base.infra.LogInfra;
import com.nortetia.roav.base.netnew.BaseResponse;
import com.nortetia.roav.base.netnew.INetworkProcessor;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.vo.BaseVo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * M is the backend's call type; live calls are cached by transaction so cancelTask can find them.
 */
public abstract class NetworkProcessor<M> implements INetworkProcessor {

    private static final String TAG = "NetworkProcessor";
    protected ConcurrentHashMap<String, M> mCallCache = new ConcurrentHashMap<>(4);

    public abstract <V extends BaseVo, X extends BaseResponse> M createNetworkCall(NetworkTask<V, X> task);

    public abstract <V extends BaseVo, X extends BaseResponse> void doNetworkCall(M call, NetworkTask<V, X> task);

    public abstract void cancelNetworkCall(M call);

    @Override
    public synchronized <V extends BaseVo, X extends BaseResponse> void startTask(NetworkTask<V, X> task) {
        M call = createNetworkCall(task);
        LogInfra.Log.d(TAG, "start task, transaction=" + task.transaction + ", call=" + call);
        // A null call is never cached or run, so cancelling such a task does nothing.
        if (call == null) return;
        // A task reusing a live transaction replaces the earlier call in the cache, and that
        // earlier call can no longer be cancelled through cancelTask.
        mCallCache.put(task.transaction, call);
        doNetworkCall(call, task);
    }

    @Override
    public synchronized <V extends BaseVo, X extends BaseResponse> void cancelTask(NetworkTask<V, X> task) {
        // Removes the entry before cancelling, so cancelling the same task twice only cancels
        // once.
        M call = removeTask(task.transaction);
        if (call == null) return;
        cancelNetworkCall(call);
    }

    /**
     * Subclasses also use this to drop the entry, for example once a call finishes; it returns
     * null when nothing is cached.
     */
    protected M removeTask(String transaction) {
        return mCallCache.remove(transaction);
    }


}
