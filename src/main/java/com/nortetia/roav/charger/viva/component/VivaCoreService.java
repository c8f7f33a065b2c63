package com.nortetia.roav.charger.viva.component;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.audio.AudioOutputInstaller;
import com.nortetia.roav.charger.viva.interaction.A2DPReceiverInstaller;
import com.nortetia.roav.charger.viva.interaction.AVSNotificationInstaller;
import com.nortetia.roav.charger.viva.interaction.AVSOnlineAndOfflineInstaller;
import com.nortetia.roav.charger.viva.interaction.AVSRecognizeErrorInstaller;
import com.nortetia.roav.charger.viva.interaction.AppExitInstaller;
import com.nortetia.roav.charger.viva.interaction.AudioStateMonitorInstaller;
import com.nortetia.roav.charger.viva.interaction.AutoConnectInstaller;
import com.nortetia.roav.charger.viva.interaction.AutoUploadLogInstaller;
import com.nortetia.roav.charger.viva.interaction.BeaconEventReceiverInstaller;
import com.nortetia.roav.charger.viva.interaction.BondReceiverInstaller;
import com.nortetia.roav.charger.viva.interaction.CommandSPPReconnectInstaller;
import com.nortetia.roav.charger.viva.interaction.CardsDataInstaller;
import com.nortetia.roav.charger.viva.interaction.CommsCallInstaller;
import com.nortetia.roav.charger.viva.interaction.ConnectedExchangeInstaller;
import com.nortetia.roav.charger.viva.interaction.DataSPPReconnectInstaller;
import com.nortetia.roav.charger.viva.interaction.DecoderSyncInstaller;
import com.nortetia.roav.charger.viva.interaction.DeviceAutoConnectInstaller;
import com.nortetia.roav.charger.viva.interaction.DeviceInfoExchangeInstaller;
import com.nortetia.roav.charger.viva.interaction.DeviceScanInstaller;
import com.nortetia.roav.charger.viva.interaction.DisconnectAudioInstaller;
import com.nortetia.roav.charger.viva.interaction.GeolocationInstaller;
import com.nortetia.roav.charger.viva.interaction.HEADSETReceiverInstaller;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.KeepAliveHeartbeatInstaller;
import com.nortetia.roav.charger.viva.interaction.LanguageSwitchInstaller;
import com.nortetia.roav.charger.viva.interaction.NuanceChannelControlInstaller;
import com.nortetia.roav.charger.viva.interaction.RecognizeContextInstaller;
import com.nortetia.roav.charger.viva.interaction.RecognizeInteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.RecognizeStateReportInstaller;
import com.nortetia.roav.charger.viva.interaction.SkinSwitchInstaller;
import com.nortetia.roav.charger.viva.interaction.SoundTipInteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.VersionInfoExchangeInstaller;
import com.nortetia.roav.charger.viva.interaction.VoiceSpeakerChannelControlInstaller;
import com.nortetia.roav.charger.viva.interaction.VolumeObserverInstaller;
import com.nortetia.roav.charger.viva.interaction.WakeupAppToFrontInstaller;
import com.nortetia.roav.charger.viva.interaction.WakeupWordDetector2;
import com.nortetia.roav.charger.viva.interaction.WelcomeReconnectionInstaller;
import com.nortetia.roav.charger.viva.interaction.audio.AudioFocusChangeInstaller;
import com.nortetia.roav.charger.viva.interaction.audio.MediaSessionControlInstaller;
import com.nortetia.roav.charger.viva.interaction.audio.MusicInfoControlInstaller;
import com.nortetia.roav.charger.viva.interaction.audio.MusicOutputControlInstaller;
import com.nortetia.roav.charger.viva.interaction.notification.ConnectionNotificationInstaller;
import com.nortetia.roav.charger.viva.interaction.notification.MediaNotificationInstaller;
import com.nortetia.roav.charger.viva.interaction.notification.NotificationAssembler;
import com.nortetia.roav.charger.viva.interaction.notification.NotificationOrganizer;
import com.nortetia.roav.charger.viva.interaction.rm.AVSRecognizeStateInstaller;
import com.nortetia.roav.charger.viva.interaction.rm.CombinationRecognizeStateInstaller;
import com.nortetia.roav.charger.viva.interaction.rm.NuanceRecognizeStateInstaller;
import com.nortetia.roav.charger.viva.log.devicelog.PullLogInstaller;
import com.nortetia.roav.charger.viva.ota.UpdateControlInstaller;
import com.nortetia.roav.charger.viva.spotify.SpotifyControlInstaller;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心服务
 */
public final class VivaCoreService extends Service {
    private final List<InteractionInstaller> mInteractionInstallers;
    boolean isInstall = false;

    private boolean isRegistered;

    /**
     * Installers run install in this list order and uninstall in the same order, so any installer
     * relying on another being set up first must come after it here.
     */
    public VivaCoreService() {
        BTLog.i("core service constructor...");
        mInteractionInstallers = new ArrayList<>();
        mInteractionInstallers.add(new A2DPReceiverInstaller(this));//判断蓝牙是否连接
        mInteractionInstallers.add(new HEADSETReceiverInstaller(this));//蓝牙耳机连接状态
        mInteractionInstallers.add(new BeaconEventReceiverInstaller(this));
        mInteractionInstallers.add(new DisconnectAudioInstaller());
        mInteractionInstallers.add(new BondReceiverInstaller(this));
        mInteractionInstallers.add(new AutoConnectInstaller(this));
        mInteractionInstallers.add(new DataSPPReconnectInstaller(this));//重新连接数据通道
        mInteractionInstallers.add(new CommandSPPReconnectInstaller(this));//重新连接命令通道
        mInteractionInstallers.add(new DeviceAutoConnectInstaller(this));//自动连接设备

        mInteractionInstallers.add(new DeviceScanInstaller(this));
        mInteractionInstallers.add(new WelcomeReconnectionInstaller(this));
        mInteractionInstallers.add(new DeviceInfoExchangeInstaller(this));//设备信息交互
        mInteractionInstallers.add(new VersionInfoExchangeInstaller(this));//版本信息交互
        mInteractionInstallers.add(new DecoderSyncInstaller(this));
        mInteractionInstallers.add(new ConnectedExchangeInstaller(this));
        mInteractionInstallers.add(new AVSRecognizeStateInstaller());
        mInteractionInstallers.add(new NuanceRecognizeStateInstaller());
        mInteractionInstallers.add(new CombinationRecognizeStateInstaller());
        mInteractionInstallers.add(new RecognizeInteractionInstaller(this));
        mInteractionInstallers.add(new RecognizeContextInstaller(this));//请求语音会话环境
        mInteractionInstallers.add(new RecognizeStateReportInstaller(this));
        mInteractionInstallers.add(new SoundTipInteractionInstaller(this));
        mInteractionInstallers.add(new AVSNotificationInstaller(this));
        mInteractionInstallers.add(new AVSRecognizeErrorInstaller());//语音异常
        mInteractionInstallers.add(new AVSOnlineAndOfflineInstaller(this));//网络切换
        mInteractionInstallers.add(new LanguageSwitchInstaller(this));//APP语言切换
        mInteractionInstallers.add(new VoiceSpeakerChannelControlInstaller());//语音通道控制
        mInteractionInstallers.add(new NuanceChannelControlInstaller());//NUANCE通道控制

        mInteractionInstallers.add(new GeolocationInstaller(this));
        mInteractionInstallers.add(new WakeupWordDetector2());//唤醒词检测
        mInteractionInstallers.add(new CommsCallInstaller(this));
        mInteractionInstallers.add(new AudioOutputInstaller(this));
        mInteractionInstallers.add(new AudioFocusChangeInstaller(this));
        mInteractionInstallers.add(new WakeupAppToFrontInstaller(this));//APP唤起前台
        mInteractionInstallers.add(new VolumeObserverInstaller(this));//音量控制
        mInteractionInstallers.add(new MusicOutputControlInstaller(this));//音乐输出控制
        mInteractionInstallers.add(new MediaSessionControlInstaller(this));
        mInteractionInstallers.add(new AppExitInstaller());//App销毁

        mInteractionInstallers.add(new SkinSwitchInstaller(this));
        mInteractionInstallers.add(new KeepAliveHeartbeatInstaller(this));//保持心跳

        mInteractionInstallers.add(new AudioStateMonitorInstaller(this));
        mInteractionInstallers.add(new SpotifyControlInstaller(this));
        mInteractionInstallers.add(new AutoUploadLogInstaller(this));//上报日志
        mInteractionInstallers.add(new UpdateControlInstaller(this));

        // Reads the "settings_fetch_device_log" flag once, at construction; it defaults to true
        // when never stored, and changing it later has no effect until the service object is
        // recreated.
        boolean b = SPHelper.get(VivaApplication.getInstance(), "f4-app").getBoolean("settings_fetch_device_log", true);
        if (b) mInteractionInstallers.add(new PullLogInstaller(this));

        mInteractionInstallers.add(new ConnectionNotificationInstaller(this));
        mInteractionInstallers.add(new MediaNotificationInstaller(this));
        mInteractionInstallers.add(new MusicInfoControlInstaller(this));
        mInteractionInstallers.add(new CardsDataInstaller());
    }

    /**
     * Does nothing without the Bluetooth connect permission; start failures are caught and logged,
     * so callers get no signal that the service did not start.
     */
    public static void startService(final Context context) {
        if (!CheckPermission.checkBlueConnectPermission()) return;
        try {
            final Intent intent = new Intent(context, VivaCoreService.class);
            // On API 26 and up this demands that the service call startForeground soon after,
            // which onStartCommand does.
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by class name among at most 300 running services; a service beyond that limit reads
     * as not running. A SecurityException also yields false.
     */
    public static boolean isServiceWork(Context mContext, Class<?> clazz) {
        boolean isWork = false;
        try {
            ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(300);
            if (runningService.size() == 0) {
                return false;
            }
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(clazz.getName())) {
                    isWork = true;
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return isWork;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BTLog.i("core service starts running...");
        if (isRegistered) return;
        NotificationOrganizer.getInstance().attachService(this);
        install();
        isRegistered = true;
    }

    /**
     * Guarded by isInstall so the many onStartCommand calls install the installers only once;
     * without permission it returns before setting the flag, so a later call can try again.
     */
    private void install() {
        if (isInstall) return;
        if (!CheckPermission.checkBlueConnectPermission()) return;
        isInstall = true;
        BTLog.i("VivaCoreService", "install: ");
        CollectionUtils.forEach(mInteractionInstallers, InteractionInstaller::install);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BTLog.i("core service onStartCommand...");
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(201, new NotificationAssembler().build(this));
        }
        install();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (Build.VERSION.SDK_INT <= 22) {
            Intent intent = new Intent(this, DummyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BTLog.i("core service stop running...");
        if (!isRegistered) return;
        NotificationOrganizer.getInstance().attachService(this);
        isInstall = false;
        CollectionUtils.forEach(mInteractionInstallers, InteractionInstaller::uninstall);
        NotificationOrganizer.getInstance().detachService();
        isRegistered = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
