package com.nortetia.roav.charger.viva.home.event;

/**
 * Description: 更新固件版本号
 */

public class UpdateFirmwareVersionEvent {
}
