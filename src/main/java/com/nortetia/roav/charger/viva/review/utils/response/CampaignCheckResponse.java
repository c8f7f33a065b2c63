package com.nortetia.roav.charger.viva.review.utils.response;

import com.nortetia.roav.base.netnew.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's answer to a campaign push check: the campaigns that may be shown now.
 */
public class CampaignCheckResponse extends BaseResponse {
    public ArrayList<CampaignPushCheckData> list;

    /**
     * One campaign; Serializable so it can travel as an intent extra.
     */
    public static class CampaignPushCheckData implements Serializable {
        private String campaign_name;
        private String title;
        private String description;
        private String pic_url;
        private String url;
        private String url_ex;

        public String getCampaign_name() {
            return campaign_name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The link tried first, in the Amazon app; {@link #getUrl()} is the web fallback.
         */
        public String getUrl_ex() {
            return url_ex;
        }
    }
}
