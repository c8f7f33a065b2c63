package com.nortetia.roav.charger.viva.review.utils.request;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Request body for the app review check; field names are kept in snake_case, apparently to match
 * the keys the server expects.
 */
public class AppReviewCheckRequest extends BaseRequest {
    private String app_type;          //类型
    private String device_type;       //设备型号
    private String rom_version;       //ROM版本号
    private String sn;                //SN
    private String statistics_client_id;       //统计id

    /**
     * The protocol goes to BaseRequest; the other values are stored as passed, with no null or
     * empty checks.
     */
    public AppReviewCheckRequest(String protocol, String app_type, String device_type, String rom_version, String sn,
                                 String statistics_client_id) {
        super(protocol);
        this.app_type = app_type;
        this.device_type = device_type;
        this.rom_version = rom_version;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
    }
}
