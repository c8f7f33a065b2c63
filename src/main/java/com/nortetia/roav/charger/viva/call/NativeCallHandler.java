package com.nortetia.roav.charger.viva.call;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.NativeCallCallback;
import com.nortetia.roav.avs.comms.NativeCallException;
import com.nortetia.roav.avs.comms.NativeCallState;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.call.model.DoNotHaveCallPhonePermissionEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.system.LauncherUtils;
import com.nortetia.roav.utils.system.PermissionUtils;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries out native call actions requested through NativeCallCallback. Each action tries several
 * mechanisms in order until one works.
 */
public final class NativeCallHandler implements NativeCallCallback {

    private Context mContext;
    private TelephonyManager mTelephonyManager;

    public NativeCallHandler(Context mContext) {
        this.mContext = mContext;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onDial(String number) throws NativeCallException {
        String phonenum = number;
        // The dial event is tracked before any check, so it is recorded even when dialing fails.
        Tracker.sendEvent("Comms_Native_Call_Dial");
        if(TextUtils.isEmpty(phonenum)){
            throw new NativeCallException("Empty number.");
        }

        if(mTelephonyManager == null){
            throw new NativeCallException("No telephony manager.");
        }

        int simState = mTelephonyManager.getSimState();
        if(simState == TelephonyManager.SIM_STATE_ABSENT){
            throw new NativeCallException("No sim card.");
        }

        boolean hasCallPhonePermission = PermissionUtils.queryPermission(mContext, Manifest.permission.CALL_PHONE);
        boolean hasAudioRecordPermission = PermissionUtils.queryPermission(mContext, Manifest.permission.RECORD_AUDIO);
        // Both CALL_PHONE and RECORD_AUDIO are required. The event is posted before throwing so
        // the UI can prompt for them.
        if (!hasCallPhonePermission || !hasAudioRecordPermission) {
            EventBus.getDefault().post(new DoNotHaveCallPhonePermissionEvent());
            throw new NativeCallException("No call permission.");
        }
        boolean result = LauncherUtils.launchCall(mContext, phonenum);
        if(!result){
            throw new NativeCallException("Unknown error.");
        }
    }

    @Override
    public void onHangup(boolean trigger) {
        // trigger only controls tracking; the hangup is attempted either way. A ringing state is
        // tracked as a decline.
        if(trigger) {
            if (AVSManager.getInstance().getNativeCallState() == NativeCallState.CALLSTATE_RINGING) {
                Tracker.sendEvent("Comms_Native_Call_Decline_Voice");
            } else {
                Tracker.sendEvent("Comms_Native_Call_End_Voice");
            }
        }
        // Order: private ITelephony.endCall via reflection, then the assistant service, then
        // AudioManager key events on API 23 and below. Each step returns on success. Any exception
        // here, including a null manager, moves on to the next step.
        try {//reflect private api
            Class<?> classTelephonyManager = Class.forName(mTelephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephonyManager.getDeclaredMethod("getITelephony");
            methodGetITelephony.setAccessible(true);
            Object iTelephony = methodGetITelephony.invoke(mTelephonyManager);

            Class<?> classITelephony = Class.forName(iTelephony.getClass().getName());
            Method methodEndCall = classITelephony.getDeclaredMethod("endCall");
            methodEndCall.invoke(iTelephony);
            AVSLog.i("Hangup native call with reflecting system private api.");
            return;
        } catch (Exception e) {
            // fall back to the other approaches below
        }
        if(NativeCallAssistantService.endCall(mContext)){
            AVSLog.i("Hangup native call with assistant service.");
            return;
        }
        // Only up to M; on later versions this step is skipped and the failure is logged.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                KeyEvent btnDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                KeyEvent btnUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);

                audioManager.dispatchMediaKeyEvent(btnDown);
                audioManager.dispatchMediaKeyEvent(btnUp);
                AVSLog.i("Hangup native call with key events.");
                return;
            }
        }
        AVSLog.e("Hangup native call failed.");
    }

    @Override
    public void onAccept(boolean trigger) {
        if(trigger) {
            Tracker.sendEvent("Comms_Native_Call_Answer_Voice");
        }
        // On API 26+ with ANSWER_PHONE_CALLS, TelecomManager.acceptRingingCall is used. If the
        // check below fails, the method returns without trying the other paths.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.queryPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS)) {
            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED){return;}
                telecomManager.acceptRingingCall();
                AVSLog.i("Accept native call with system api.");
                return;
            }
        }
        // Same fallback order as hangup, using answerRingingCall.
        try {//reflect private api
            Class<?> classTelephonyManager = Class.forName(mTelephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephonyManager.getDeclaredMethod("getITelephony");
            methodGetITelephony.setAccessible(true);
            Object iTelephony = methodGetITelephony.invoke(mTelephonyManager);

            Class<?> classITelephony = Class.forName(iTelephony.getClass().getName());
            Method methodAnswerRingingCall = classITelephony.getDeclaredMethod("answerRingingCall");
            methodAnswerRingingCall.invoke(iTelephony);

            AVSLog.i("Accept native call with reflecting system private api.");
            return;
        } catch (Exception e) {
            // fall back to the other approaches below
        }

        if(NativeCallAssistantService.acceptCall(mContext)){
            AVSLog.i("Accept native call with assistant service.");
            return;
        }

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                KeyEvent btnDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                KeyEvent btnUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);

                audioManager.dispatchMediaKeyEvent(btnDown);
                audioManager.dispatchMediaKeyEvent(btnUp);
                AVSLog.i("Accept native call with key events.");
                return;
            }
        }
        AVSLog.e("Accept native call failed.");

    }
}
