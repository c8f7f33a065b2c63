package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.OnVolumeChangedListener;

public class VolumeObserverInstaller extends CommandSPPCommunicationInstaller implements OnVolumeChangedListener {
    public VolumeObserverInstaller(Context context) {
        super(context);
    }

    @Override
    public void install() {
        super.install();
        AVSManager.getInstance().registerOnVolumeChangedListener(this);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        AVSManager.getInstance().unregisterOnVolumeChangedListener(this);
    }

    @Override
    public void onChanged(int vol) {
        // Integer division scales volume down for the device, e.g. 57 / 10 sends "device:vol:5"; 0
        // to 9 all send 0.
        send("device:vol:" + vol / 10);
    }
}
