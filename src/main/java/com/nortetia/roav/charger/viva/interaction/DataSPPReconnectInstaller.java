package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nortetia.roav.charger.viva.bluetooth.RoavSppDataService;
import com.nortetia.roav.charger.viva.interaction.event.SPPReconnectEvent;

public class DataSPPReconnectInstaller extends SPPReconnectReportInstaller {

    public DataSPPReconnectInstaller(Context context) {
        super(context);
    }

    @Override
    void startSPPService(SPPReconnectEvent e) {
        // Only the reconnect event named name_alexa starts the data service; other SPP reconnects
        // are ignored.
        if (!"name_alexa".equals(e.getName())) {
            return;
        }
        Intent service = new Intent(mContext, RoavSppDataService.class);
        service.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a66");
        service.putExtra("serverDevice", e.getDevice());
        service.putExtra("action", 100);
        // Android O and later require a foreground service start when the app may be in the
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(service);
        } else {
            mContext.startService(service);
        }
    }
}
