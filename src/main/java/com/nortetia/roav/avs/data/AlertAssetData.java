package com.nortetia.roav.avs.data;

import java.util.List;

/**
 * An alert that also carries its own sound assets, loop settings and play order.
 */
public class AlertAssetData extends AlertData {

    public long loopCount;

    public long loopPauseInMilliSeconds;

    public String backgroundAlertAsset;

    public List<Asset> assets;

    public List<String> assetPlayOrder;

    public AlertAssetData(AlertType type, String scheduledTime, String token) {
        super(type, scheduledTime, token);
    }
}
