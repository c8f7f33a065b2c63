package com.nortetia.roav.charger.viva.review.campaign;

import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;

/**
 *
 * 用于上传Campaign[广告]的事件的接口参数封装
 */
public class CampaignRecordParams {

    public String app_type;// 产品类型
    public String campaign_name;// 服务端配置的广告名称
    /**
     * 0 on click records; the elapsed seconds on the report sent after returning.
     */
    public long campaign_stay_duration;// 跳转到广告后，在亚马逊停留的时长，单位为秒数
    public String device_type;// 硬件型号
    public boolean is_jump_to_campaign;// 是否跳转到广告
    public String rom_version;// 软件版本号
	/**
	 * Empty on refusals; otherwise AmazonApp or ExternalWebview.
	 */
	public String jump_method;// 跳转的方式
    public String sn;// 设备序列号
    public String statistics_client_id;// 用于唯一标识用户的id
    public AppReviewNetworkUtils.NETWORK_TYPE network_type;// 网络环境


    public CampaignRecordParams(String app_type, String campaign_name, long campaign_stay_duration, String device_type, boolean is_jump_to_campaign, String rom_version, String jumpMethod, String sn, String statistics_client_id, AppReviewNetworkUtils.NETWORK_TYPE network_type) {
        this.app_type = app_type;
        this.campaign_name = campaign_name;
        this.campaign_stay_duration = campaign_stay_duration;
        this.device_type = device_type;
        this.is_jump_to_campaign = is_jump_to_campaign;
        this.rom_version = rom_version;
        this.jump_method = jumpMethod;
        this.sn = sn;
        this.statistics_client_id = statistics_client_id;
        this.network_type = network_type;
    }
}
