package com.nortetia.roav.bluetooth;

/**
 * 将{@link AsyncResultCallback}放在此中，未设置时忽略结果。
 */
public class AsyncResultCallbackWrapper<T> {

    private AsyncResultCallback<T> mCallback;

    public void setCallBack(AsyncResultCallback<T> callBack) {
        mCallback = callBack;
    }

    /**
     * Results delivered while no callback is set are dropped, not queued for a later setCallBack.
     */
    public void onResult(T data) {
        if (mCallback != null) {
            mCallback.onResult(data);
        }
    }
}
