package com.nortetia.roav.charger.viva.call;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.app.NotificationManagerCompat;

import com.nortetia.roav.utils.CollectionUtils;

import java.util.List;

/**
 * Notification listener whose role here is the access it grants, which lets getActiveSessions see
 * the telecom media session. Calls are then driven by headset-hook key events.
 */
public final class NativeCallAssistantService extends NotificationListenerService {

    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";//$NON-NLS-1$
    private static final String TELECOM_PACKAGE_NAME = "com.android.server.telecom";//$NON-NLS-1$

    /**
     * True from API 23 (M) up, where the user must grant notification listener access in settings.
     */
    public static boolean shouldGrantPermission(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Access is per package: true only if this app is in the enabled listener list.
     */
    public static boolean hasPermission(Context context){
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void grantPermission(Context context){
        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean acceptCall(Context context){
        return sendHeadsetHookEvent(context, false);
    }

    public static boolean endCall(Context context){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // While ringing, a long press of the hook key is sent; otherwise a short press. With no
        // telephony manager, a short press is sent.
        return sendHeadsetHookEvent(context, manager != null && manager.getCallState() == TelephonyManager.CALL_STATE_RINGING);
    }

    /**
     * Returns false without dispatching if listener access is missing, there is no session
     * manager, or no active session comes from the telecom package. Returns true once events went
     * to the first telecom controller.
     */
    private static boolean sendHeadsetHookEvent(Context context, boolean longPress){
        if(!hasPermission(context)){
            return false;
        }
        MediaSessionManager msm = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if(msm == null){
            return false;
        }
        // The component must be this listener class, backed by the access checked above.
        List<MediaController> controllers = msm.getActiveSessions(new ComponentName(context, NativeCallAssistantService.class));
        if(CollectionUtils.isEmpty(controllers)){
            return false;
        }
        MediaController controller;
        for(MediaController c : controllers){
            if(c != null && TELECOM_PACKAGE_NAME.equals(c.getPackageName())){
                controller = c;
                sendHeadsetHookEvent(controller, longPress);
                return true;
            }
        }
        return false;
    }

    private static void sendHeadsetHookEvent(MediaController controller, boolean longPress){
        if (longPress) {
            long eventTime = SystemClock.uptimeMillis();
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0);
            controller.dispatchMediaButtonEvent(downEvent);
            
            // repeated down event flagged as long press
            KeyEvent upEvent = new KeyEvent(eventTime, eventTime + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 1);
            upEvent = KeyEvent.changeFlags(upEvent, KeyEvent.FLAG_LONG_PRESS);
            controller.dispatchMediaButtonEvent(upEvent);
        }else {
            // Short press: a plain down, then up.
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            controller.dispatchMediaButtonEvent(downEvent);

            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            controller.dispatchMediaButtonEvent(upEvent);
        }
    }
}
