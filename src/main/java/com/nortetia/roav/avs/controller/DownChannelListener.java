package com.nortetia.roav.avs.controller;

/**
 * Callbacks for changes in the down channel connection.
 */
public interface DownChannelListener {
    /** 下行链路已连接 */
    void onConnected();

    /** 下行链路已断开 */
    void onDisconnected();
}
