package com.nortetia.roav.charger.viva.interaction;

import android.content.Intent;

import com.nortetia.roav.avs.data.RenderTemplateDirective;
import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.AppState;
import com.nortetia.roav.charger.viva.interaction.audio.MusicTrack;
import com.nortetia.roav.charger.viva.ui.cards.DisplayCardsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Opens DisplayCardsActivity for music-track and render-template events, but only while the app is
 * in the foreground.
 */
public class CardsDataInstaller implements InteractionInstaller {

    public static final String EXTRA_TEMPLATE = "template";
    public static final String EXTRA_MUSICTRACK = "play_info";

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void handleMusicTrack(MusicTrack musicTrack) {
        if (AppState.isAppInForeground()) {
            Intent intent = new Intent(BaseApplication.getContext(), DisplayCardsActivity.class);
            intent.putExtra(EXTRA_MUSICTRACK, musicTrack);
            // NEW_TASK is required because the activity is started from the application context,
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
            AppLog.d("CardsDataInstaller, musicTrack = ", musicTrack.toString());
        }
    }

    @Subscribe
    public void handleTemplateDirective(RenderTemplateDirective renderTemplateDirective) {
        if (AppState.isAppInForeground()) {
            Intent intent = new Intent(BaseApplication.getContext(), DisplayCardsActivity.class);
            intent.putExtra(EXTRA_TEMPLATE, renderTemplateDirective.template);
            // setFlags replaces all flags, but on a fresh intent this equals addFlags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
            AppLog.d("CardsDataInstaller", renderTemplateDirective.toString());
        }
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }

}
