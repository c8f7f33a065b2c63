package com.nortetia.roav.avs.data;

/**
 * Notification with its type and sound asset.
 */
public class Notification {

    public NotificationType type;// 通知类型

    public Asset asset; // 通知音频资源的标识符和URL

    public Notification(NotificationType type, Asset asset) {
        this.type = type;
        this.asset = asset;
    }
}
