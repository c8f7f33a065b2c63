package com.nortetia.roav.charger.viva.interaction.event;

import android.bluetooth.BluetoothDevice;

/***
 * SPP断开重连事件
 */
public class SPPReconnectEvent {

    /***
     * alexa断开重连
     */
    public static final String NAME_ALEXA = "name_alexa";
    /***
     * 指令断开重连
     */
    public static final String NAME_COMMAND = "name_command";
    /***
     * 需要重连的设备
     */
    private BluetoothDevice mDevice;
    /***
     * 哪个开头的设备事件
     */
    private String mName;

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }

    /**
     * name is expected to be NAME_ALEXA or NAME_COMMAND, and device may be replaced later through
     * setDevice.
     */
    public SPPReconnectEvent(String name, BluetoothDevice device) {
        this.mName = name;
        this.mDevice = device;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
}
