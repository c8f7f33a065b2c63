package com.nortetia.roav.charger.viva.review.campaign.event;

import com.nortetia.roav.charger.viva.review.utils.response.CampaignActivityResponse;

/**
 * Carries the campaign item whose dialog should be dismissed; the item may be null, as nothing
 * here checks it.
 */
public class DismissActivityDialogEvent {
    public CampaignActivityResponse.CampaignActivityItem activityItem;

    public DismissActivityDialogEvent(CampaignActivityResponse.CampaignActivityItem activityItem) {
        this.activityItem = activityItem;
    }
}
