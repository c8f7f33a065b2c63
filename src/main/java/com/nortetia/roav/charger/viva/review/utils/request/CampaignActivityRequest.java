package com.nortetia.roav.charger.viva.review.utils.request;

import com.nortetia.roav.base.netnew.BaseRequest;

/**
 * Unlike the other requests, the fields here are public so a caller can fill them after using the
 * protocol-only constructor.
 */
public class  CampaignActivityRequest extends BaseRequest {
    public String app_type;
    public String device_type;
    public String rom_version;
    public String sn;
    public String statistics_client_id;

    /**
     * Every device field stays null until it is assigned directly.
     */
    public CampaignActivityRequest(String protocol) {
        super(protocol);
    }

    public CampaignActivityRequest(String protocol,
                                   String app_type, String device_type, String rom_version, String sn,
                                   String statistics_client_id) {
        super(protocol);
        this.app_type = app_type;
        this.device_type = device_type;
        this.rom_version = rom_version;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
    }

    /**
     * Prints the device fields but not the protocol held by BaseRequest.
     */
    @Override
    public String toString() {
        return "CampaignActivityRequest{" +
                "app_type='" + app_type + '\'' +
                ", device_type='" + device_type + '\'' +
                ", rom_version='" + rom_version + '\'' +
                ", sn='" + sn + '\'' +
                ", statistics_client_id='" + statistics_client_id + '\'' +
                '}';
    }
}
