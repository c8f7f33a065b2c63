package com.nortetia.roav.charger.viva.review.campaign;

import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;

/**
 *
 * 用于检测Campaign[广告]的接口参数封装
 */
public class CampaignCheckParams {

    public String app_type;// 产品类型
    public String device_type;// 硬件型号
    public String rom_version;// 软件版本号
    public String sn;// 设备序列号
    public String statistics_client_id;// 用于唯一标识用户的id
    public AppReviewNetworkUtils.NETWORK_TYPE network_type;// 网络环境


    public CampaignCheckParams(String app_type, String device_type, String rom_version, String sn, String statistics_client_id, AppReviewNetworkUtils.NETWORK_TYPE network_type) {
        this.app_type = app_type;
        this.device_type = device_type;
        this.rom_version = rom_version;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
        this.network_type = network_type;
    }
}
