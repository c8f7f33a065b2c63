package com.nortetia.roav.charger.viva.review.campaign.event;

/**
 * Tells listeners whether to show the red dot for the campaign named by activityName.
 */
public class RedDotPromptEvent {
    public boolean isNeedShowRedDot;
    public String activityName;

    public RedDotPromptEvent(boolean isNeedShowRedDot, String activityName) {
        this.isNeedShowRedDot = isNeedShowRedDot;
        this.activityName = activityName;
    }
}
