package com.nortetia.roav.charger.viva.review.utils.request;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Reports how the user interacted with a campaign: the campaign name, how long they stayed, and
 * whether and how they jumped to it.
 */
public class CampaignRecordRequest extends BaseRequest {
    public String app_type;          //类型
    public String campaign_name;
    /**
     * The unit is not set here; callers must agree with the server on whether it is milliseconds
     * or seconds.
     */
    public long campaign_stay_duration;
    public String device_type;       //设备型号
    public String jump_method;
    public boolean is_jump_to_campaign;
    public String rom_version;       //ROM版本号
    public String sn;                //SN
    public String statistics_client_id;       //统计id

    /**
     * The order of parameters follows the field order, so two adjacent String parameters can be
     * swapped by mistake without a compile error.
     */
    public CampaignRecordRequest(String protocol, String app_type, String campaign_name, long campaign_stay_duration,
                                 String device_type, String jump_method, boolean is_jump_to_campaign,
                                 String rom_version, String sn, String statistics_client_id) {
        super(protocol);
        this.app_type = app_type;
        this.campaign_name = campaign_name;
        this.campaign_stay_duration = campaign_stay_duration;
        this.device_type = device_type;
        this.jump_method = jump_method;
        this.is_jump_to_campaign = is_jump_to_campaign;
        this.rom_version = rom_version;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
    }
}
