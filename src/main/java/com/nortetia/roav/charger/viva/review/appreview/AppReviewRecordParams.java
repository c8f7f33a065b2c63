package com.nortetia.roav.charger.viva.review.appreview;

import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;

/**
 * Answer sent to the server when a feel button is pressed, the check details plus the user's
 * choice.
 */
public class AppReviewRecordParams {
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
  //是否喜欢

  public boolean like_or_not;

  //网络类型
  public AppReviewNetworkUtils.NETWORK_TYPE network_type;

  public AppReviewRecordParams(String app_type, String device_type, boolean like_or_not, String rom_version, String sn, String statistics_client_id, AppReviewNetworkUtils.NETWORK_TYPE network_type) {
    this.app_type = app_type;
    this.device_type = device_type;
    this.like_or_not = like_or_not;
    this.rom_version = rom_version;
    this.sn = sn;
    this.statistics_client_id = statistics_client_id;
    this.network_type = network_type;
  }
}
