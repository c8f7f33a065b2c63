package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.interaction.event.SPPReconnectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//充电器蓝牙连接状态监听通知
abstract class SPPReconnectReportInstaller implements InteractionInstaller {
    /**
     * Subclasses decide how to start the SPP service when a reconnect is requested.
     */
    private static final String SPP_RECONNECT = "spp:reconnect";
    /**
     * SPP_RECONNECT and SEND_DELAY_TIME are not read in this class.
     */
    private static final int SEND_DELAY_TIME = 500;
    private String TAG = "SPPReconnectInstaller";
    protected Context mContext;

    public SPPReconnectReportInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void sppReconnect(SPPReconnectEvent event) {
        BTLog.e(TAG, "sppReconnect()");
        // A null event is logged, and no service is started.
        if (event != null) {
            startSPPService(event);
        }else {
            BTLog.e(TAG, "event is null");
        }

    }
    abstract void startSPPService(SPPReconnectEvent event);

}
