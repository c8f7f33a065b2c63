package com.nortetia.roav.charger.viva.interaction.interceptor;

import android.content.Context;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.system.NetworkUtils;

/**
 * Rejects every wakeup type when there is no network connection, with a spoken prompt and an SPP
 * notice to the device.
 */
public class NetworkInterceptor extends BaseSpeechRecognizeInterceptor {

    private Context mContext;
    private CommandSppManager mCommandSppManager;

    public NetworkInterceptor(Context context) {
        super();
        this.mContext = context;
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    public boolean intercept(int type) {
        // The check looks only at whether a connection exists, not at its quality.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            AVSLog.e("network is not available");
            speak(R.raw.others_internet_connection_has_been_lost_please_try_again_later, 0);
            mCommandSppManager.sendString("alexa:server-off");
            Tracker.sendEvent("Wakeup_Reject_Network_Disconnected");
            return false;
        }

        return true;
    }
}
