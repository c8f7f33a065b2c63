package com.nortetia.roav.charger.viva.review.utils.request;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Campaign eligibility check; it carries the same fields as AppReviewCheckRequest.
 */
public class CampaignCheckRequest extends BaseRequest {
    private String app_type;          //类型
    private String device_type;       //设备型号
    private String rom_version;       //ROM版本号
    private String sn;                //SN
    private String statistics_client_id;       //统计id

    public CampaignCheckRequest(String protocol, String app_type, String device_type, String rom_version, String sn,
                                String statistics_client_id) {
        super(protocol);
        this.app_type = app_type;
        this.device_type = device_type;
        this.rom_version = rom_version;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
    }
}
