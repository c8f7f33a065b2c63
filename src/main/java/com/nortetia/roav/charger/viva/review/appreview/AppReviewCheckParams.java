package com.nortetia.roav.charger.viva.review.appreview;

import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;

/**
 * Device and app details sent with the server check of whether the review prompt should be shown.
 */
public class AppReviewCheckParams {
  //APP类型
  public String app_type;
  //设备类型
  public String device_type;
  //rom版本号
  public String rom_version;
  //设备SN号
  public String sn;
  //统计客户端ID
  public String statistics_client_id;
  //网络类型
  public AppReviewNetworkUtils.NETWORK_TYPE network_type;

  public AppReviewCheckParams(String app_type, String device_type, String rom_version, String sn, String statistics_client_id, AppReviewNetworkUtils.NETWORK_TYPE network_type) {
    this.app_type = app_type;
    this.device_type = device_type;
    this.rom_version = rom_version;
    this.sn = sn;
    this.statistics_client_id = statistics_client_id;
    this.network_type = network_type;
  }
}
