package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.interaction.event.SPPReconnectEvent;

public class CommandSPPReconnectInstaller extends SPPReconnectReportInstaller {
    public CommandSPPReconnectInstaller(Context context) {
        super(context);
    }

    @Override
    void startSPPService(SPPReconnectEvent sppReconnectEvent) {
        // Only command-channel events are handled here, and other names are left to other
        // subclasses.
        if (!"name_command".equals(sppReconnectEvent.getName())) {
            return;
        }
        final Intent intent = new Intent(mContext, CommandSPPService.class);
        intent.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a77");
        intent.putExtra("serverDevice", sppReconnectEvent.getDevice());
        // From Android O on, a background start needs startForegroundService, and the service must
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }
}
