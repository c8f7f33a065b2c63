package com.nortetia.roav.charger.viva.review.utils.request;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Records whether the user liked the app, along with the same device identifiers as the check
 * request.
 */
public class AppReviewRecordRequest extends BaseRequest {
    String app_type;          //类型
    String device_type;       //设备型号
    /**
     * Left as a primitive boolean, so it is always present and defaults to false if never set.
     */
    boolean like_or_not;
    String rom_version;       //ROM版本号
    String sn;                //SN
    String statistics_client_id;       //统计id

    public AppReviewRecordRequest(String protocol, String app_type, String device_type, boolean like_or_not,
                                  String rom_version, String sn, String statistics_client_id) {
        super(protocol);
        this.app_type = app_type;
        this.device_type = device_type;
        this.like_or_not = like_or_not;
        this.rom_version = rom_version;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
    }
}
