package com.nortetia.roav.charger.viva.interaction.event;

/***
 * 断开连接音频事件
 */
public class DisconnectAudioEvent {

    /***
     * 蓝牙地址
     */
    private String mAddress;

    /***
     * 是否只断开音乐
     */

    private  boolean mIsOnlyDisConnectA2DP = false;

    /***
     * 是否只断开打电话
     */

    private  boolean mIsOnlyDisConnectHEADSET = false;




    /**
     * Both flags start false, which means nothing is restricted and both profiles are disconnected
     * unless a setter narrows it.
     */
    public DisconnectAudioEvent(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isOnlyDisConnectA2DP() {
        return mIsOnlyDisConnectA2DP;
    }

    /**
     * Setting this to true clears the headset flag, so the two "only" flags are never true
     * together; setting it to false leaves the other flag as it is.
     */
    public void setOnlyDisConnectA2DP(boolean isOnlyDisConnectA2DP) {
        this.mIsOnlyDisConnectA2DP = isOnlyDisConnectA2DP;
        if(mIsOnlyDisConnectA2DP){
            mIsOnlyDisConnectHEADSET = false;
        }

    }

    public boolean isOnlyDisConnectHEADSET() {
        return mIsOnlyDisConnectHEADSET;
    }

    /**
     * Mirror of setOnlyDisConnectA2DP: true clears the A2DP flag, false changes nothing else.
     */
    public void setOnlyDisConnectHEADSET(boolean isOnlyDisConnectHEADSET) {
        this.mIsOnlyDisConnectHEADSET = isOnlyDisConnectHEADSET;
        if(mIsOnlyDisConnectHEADSET){
            mIsOnlyDisConnectA2DP = false;
        }

    }

}
