package com.nortetia.roav.charger.viva.review;

import android.content.Context;

import com.nortetia.roav.charger.viva.review.campaign.AbstractCampaignStrategy;
import com.nortetia.roav.charger.viva.review.campaign.CampaignCheckParams;
import com.nortetia.roav.utils.system.LauncherUtils;

/**
 * Campaign strategy whose only override opens store links in the browser.
 */
public class RoavCampaignStrategy extends AbstractCampaignStrategy {
    public RoavCampaignStrategy(Context mActivity, CampaignCheckParams parms) {
        super(mActivity, parms);
    }


    @Override
    public void startAmazonByWeb(Context mActivity, String web) {
        LauncherUtils.launchBrowser(mActivity,web);
    }

}
