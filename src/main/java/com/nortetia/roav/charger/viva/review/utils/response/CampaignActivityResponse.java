package com.nortetia.roav.charger.viva.review.utils.response;

import com.nortetia.roav.base.netnew.BaseResponse;

import java.util.List;

/**
 * The server's list of campaign activities shown in the settings, each with its read state.
 */
public class CampaignActivityResponse extends BaseResponse {
    public List<CampaignActivityItem> list;

    /**
     * One activity; stored as JSON with its read state.
     */
    public static class CampaignActivityItem {
        private String campaign_name;
        private String url;
        private boolean is_read;

        public String getCampaign_name() {
            return campaign_name;
        }

        public String getUrl() {
            return url;
        }

        public boolean getIs_read() {
            return is_read;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }
    }
}
