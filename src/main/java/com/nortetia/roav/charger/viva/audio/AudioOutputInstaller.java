package com.nortetia.roav.charger.viva.audio;

import android.content.Context;

import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;

/**
 * Ties the manager's attach and detach to the interaction install lifecycle, using the context
 * given here.
 */
public class AudioOutputInstaller implements InteractionInstaller {

    private Context mContext;

    public AudioOutputInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        AudioOutputDeviceManager.get().attach(mContext);
    }

    @Override
    public void uninstall() {
        AudioOutputDeviceManager.get().detach(mContext);
    }
}
