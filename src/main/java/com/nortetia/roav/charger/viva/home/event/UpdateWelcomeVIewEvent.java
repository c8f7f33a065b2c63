package com.nortetia.roav.charger.viva.home.event;

/**
 * Description: 更新WelcomeView UI：未绑定设备
 */

public class UpdateWelcomeVIewEvent {
}
