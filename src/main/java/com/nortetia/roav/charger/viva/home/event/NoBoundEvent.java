package com.nortetia.roav.charger.viva.home.event;

/**
 * Description: 无绑定设备
 */

public class NoBoundEvent {
}
