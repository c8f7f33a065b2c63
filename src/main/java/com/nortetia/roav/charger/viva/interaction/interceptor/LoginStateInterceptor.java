package com.nortetia.roav.charger.viva.interaction.interceptor;

import android.content.Context;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountUtils;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * Rejects every wakeup type while the account is logged out, checking on each call.
 */
public class LoginStateInterceptor extends BaseSpeechRecognizeInterceptor {

    private Context mContext;
    private CommandSppManager mCommandSppManager;

    public LoginStateInterceptor(Context context) {
        super();
        mContext = context;
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    public boolean intercept(int type) {
        if (!AccountUtils.isLogin(mContext)) {
            AVSLog.e("roav account is not login");
            speak(R.raw.others_account_is_unavailable_please_login_in_the_app, 0);
            mCommandSppManager.sendString("alexa:server-off");
            Tracker.sendEvent("Wakeup_Reject_Roav_Not_Login");
            return false;
        }

        return true;
    }
}
