package com.nortetia.roav.charger.viva.interaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.settings.SettingsUpdatedEvent;
import com.nortetia.roav.avs.data.UserLocale;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.home.event.SwitchLanguageEvent;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.spotify.event.SpotifyCanUseEvent;
import com.nortetia.roav.charger.viva.util.ConfigurationUtils;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <pre>
 *     desc   : 语音语言相关逻辑
 * </pre>
 */
public class LanguageSwitchInstaller implements InteractionInstaller {
    private Context mContext;
    private AVSManager mAVSManager; //AVS相关的逻辑都交给AVSManager完成
    /**
     * Set only from the down-channel broadcasts; starts false until the first connected broadcast.
     */
    private boolean isDownChannelConnected; //下行通道是否真正链接成功来打开

    public LanguageSwitchInstaller(Context context) {
        mContext = context;
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        // With a single language nothing is registered, and uninstall makes the same check so it
        // never unregisters something not registered.
        if (Language.available().size() == 1) { //only one language, no switch task at all.
            return;
        }

        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_CONNECTED");
        filter.addAction("com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_DISCONNECTED");
        mContext.registerReceiver(mDownChannelStateReceiver, filter);
    }

    @Override
    public void uninstall() {
        if (Language.available().size() == 1) {
            return;
        }

        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(mDownChannelStateReceiver);
    }

    @Subscribe
    public void switchLanguage(SwitchLanguageEvent event) {
        Language language = event.getLanguage();

        Locale locale = event.getLanguage().toLocale();
        switchSpotifyState(locale);
        sendLanguage(language);
        // The home screen restarts before the AVS sync below; a failed sync does not stop the
        // restart.
        restartActivity();

        VoiceSpeakManager.getInstance().setLanguage(locale);

        ConfigurationUtils.updateResources(VivaApplication.getInstance(), locale);

        // When offline the locale is not sent now; the connected broadcast later sends the stored
        // language instead.
        if (!isDownChannelConnected) {
            AppLog.e("switch language failed, avs is offline");
            return;
        }

        UserLocale parse = UserLocale.parse(language.locale);
        if (parse == null) {
            AppLog.e("switch language failed, unknown locale: " + language.locale);
            return;
        }
        syncLanguage(parse);
    }

    private void switchSpotifyState(Locale locale) {
        //1.用户未接受Spotify，返回
        if (!SpotifyUtils.isSpotifyAcceptByUser())
            return;
        //2.服务端返回不可用，返回
        if (!SpotifyUtils.isSpotifyCanUseFromService())
            return;
        // Spotify is opened only for English locales, and only if the user accepted it and the
        // service allows it.
        if ("en".equals(locale.getLanguage())) {
            SpotifyUtils.setSpotifyOpenState(true);
            EventBus.getDefault().post(new SpotifyCanUseEvent(true));
            AppLog.d("spotify", "spotify open event");
        } else {
            SpotifyUtils.setSpotifyOpenState(false);
            EventBus.getDefault().post(new SpotifyCanUseEvent(false));
            AppLog.d("spotify", "spotify close event");
        }
    }

    /**
     * 同步语言设置给设备端。
     */
    private void sendLanguage(Language language) {
        // Languages not listed send nothing to the device.
        switch (language) {
            case GERMAN:
                CommandSppManager.getInstance().sendString("lg:sw:DE");
                break;
            case FRENCH:
                CommandSppManager.getInstance().sendString("lg:sw:FR");
                break;
            case ENGLISH_UK:
            case ENGLISH_US:
            case ENGLISH_CA:
            case ENGLISH_AU:
                CommandSppManager.getInstance().sendString("lg:sw:EN");
                break;
            case JAPANESE:
                CommandSppManager.getInstance().sendString("lg:sw:JP");
                break;
        }
    }


    private void restartActivity() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        // Clears the task so all existing screens are rebuilt with the new resources.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    private void syncLanguage(UserLocale userLocale) {
        if (!mAVSManager.isOnline()) {
            AppLog.e("switch language failed, avs is offline");
            return;
        }

        mAVSManager.sendEventRequest(new SettingsUpdatedEvent(userLocale));
    }

    /**
     * 监听下行通道的状态
     */
    private BroadcastReceiver mDownChannelStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_CONNECTED".equals(action)) { //下行通道已链接
                isDownChannelConnected = true;

                // With no language chosen by the user, AVS keeps its own locale.
                if (AppConfig.getSelectedLanguage() == null) {
                    return;
                }
                Language language = AppConfig.getLanguage();

                UserLocale userLocale = UserLocale.parse(language.locale);
                if (userLocale == null) {
                    AppLog.e("switch language failed, unknown locale: " + language.locale);
                    return;
                }

                syncLanguage(userLocale);

            } else if ("com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_DISCONNECTED".equals(action)) {
                isDownChannelConnected = false;
            }
        }
    };

}
