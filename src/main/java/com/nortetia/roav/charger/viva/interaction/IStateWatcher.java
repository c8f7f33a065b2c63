package com.nortetia.roav.charger.viva.interaction;

/**
 * A watch() call is expected to be paired with unwatch().
 */
public interface IStateWatcher {
    /**
     * 开始监听
     */
    void watch();

    /**
     * 解除监听
     */
    void unwatch();
}
