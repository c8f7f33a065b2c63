package com.nortetia.roav.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.nortetia.roav.utils.storage.SPHelper;

/**
 * 监听boot_complete开机广播,以拉活keepalive服务。
 * 需要RECEIVE_BOOT_COMPLETED权限
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * The log call below uses its own literal tag, not this field.
     */
    public final String TAG = BootCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing when keep-alive was switched off. A missing flag counts as on.
        Log.i("RoavBootReceiver", "onReceive");

        //如果没有设置拉活
        boolean isKeepAlive = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS).getBoolean(KeepAliveConstant.IS_KEEP_ALIVE, true);
        if (!isKeepAlive) {
            return;
        }
        Intent mIntent = new Intent(context, KeepAliveService.class);
        mIntent.putExtra(KeepAliveService.START_ACTION, KeepAliveService.KEEP_ACTON);
        // From API 26 a background start needs startForegroundService. The service must then call
        // startForeground promptly, which KeepAliveService does in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(mIntent);
        } else {
            context.startService(mIntent);
        }
    }
}
