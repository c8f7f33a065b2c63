package com.nortetia.roav.charger.viva.review.campaign.event;

import com.nortetia.roav.charger.viva.review.utils.response.CampaignCheckResponse;

/**
 * Carries the campaign check data that the receiver should show; the data is passed on as given,
 * without any check.
 */
public class ShowCampaignEvent {
    public CampaignCheckResponse.CampaignPushCheckData mCampaignPushCheckData;

    public ShowCampaignEvent(CampaignCheckResponse.CampaignPushCheckData campaignPushCheckData) {
        this.mCampaignPushCheckData = campaignPushCheckData;
    }
}
