package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.nortetia.roav.bluetooth.BluetoothConnectionStateListener;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.tracker.TrackBundle;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.string.StringUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * @Desc: 充电宝类型识别
 */

public class DeviceInfoExchangeInstaller extends CommandSPPCommunicationInstaller {
    private static final String TAG = "DeviceInfoExchangeInstaller:";
    private Handler mHandler = new Handler();
    private TimeoutRunnable mTimeoutRunnable = new TimeoutRunnable();
    /**
     * Time in ms to wait for "device:android:ok" before sending the whole batch again.
     */
    private static final int TIME_OUT = 3000;
    private static final int MAX_COUNT = 3;
    /**
     * Counts attempts for the current connection. It is reset on each onConnected, so sending
     * happens at most MAX_COUNT times.
     */
    private int sendConut = 0;//本次连接最多发送三次连接
    private boolean isReceiveDeviceType = false;//是否收到零号公章发回的指令
    private boolean isConnected;

    public DeviceInfoExchangeInstaller(Context context) {
        super(context);
    }

    /**
     * Retry task. It resends only while still connected and no reply has been received, and it
     * keeps the device for that resend.
     */
    private class TimeoutRunnable implements Runnable {

        public BluetoothDevice getDevice() {
            return mDevice;
        }

        public void setDevice(BluetoothDevice device) {
            this.mDevice = device;
        }

        private BluetoothDevice mDevice;

        @Override
        public void run() {
            if (mDevice != null && isConnected && !isReceiveDeviceType) {
                sendInfo(mDevice);
            }
        }
    }

    /**
     * 发送给零号公章的一些数据
     */
    private void sendInfo(BluetoothDevice connectedDevice) {
        // Incremented before the check, so the first three calls send and the fourth logs and
        // tracks "No_Reply_3" and then stops.
        sendConut++;
        if (sendConut > MAX_COUNT) {
            BTLog.e("sendInfo count is more than MAX_COUNT : " + MAX_COUNT);
            Tracker.sendEvent("No_Reply_" + MAX_COUNT);
            return;
        }
        BTLog.e("sendInfo count is " + sendConut);
        isReceiveDeviceType = false;
        // Keeps a single pending timeout, so a resend replaces the earlier one instead of adding
        // to it.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutRunnable.setDevice(connectedDevice);
        mHandler.postDelayed(mTimeoutRunnable, TIME_OUT);
        // SPP通信延迟执行
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 发送类型
                send("device:android");
                // 发送头版本
                send("device:sys_info:hv");
                // 发送SN
                send("device:sys_info:sn");
                // 发送固件升级版本信息
                send("ota:fetch-info");

                // 发送控制方式
                int profileMode = DeviceProfileUtils.getActiveProfileMode();
                if (profileMode == 3) {
                    //FM
                    String fq = String.valueOf(AppConfig.getAppSPHelper().getFloat("FM_HZ", 107.5f));
                    // Round-trips the stored float through a String and formats it to one decimal,
                    // for example 107.5 gives "device:fm:s_freq:107.5". Formatting uses the
                    // default locale.
                    String fmString = String.format("device:fm:s_freq:%.1f", Float.parseFloat(fq));
                    send(fmString);
                }
                // 发送蓝牙时间
                sendDeviceTime();

                //发送麦克风型号
                send("device:sys_info:mic");
                //发送灯光等级
                int level = AppConfig.getLightLevel();
                // The stored level is sent one higher, for example a stored 0 is sent as
                // "set:led:current:1".
                send("set:led:current:" + (level + 1));
                //发送语言
                sendLanguage();
            }
        }, 500);
    }

    private BluetoothConnectionStateListener mListener = new BluetoothConnectionStateListener() {

        @Override
        public void onConnecting(BluetoothDevice device) {

        }

        @Override
        public void onConnected(BluetoothDevice device) {
            //连接上之后需要发送指令给零号公章
            BTLog.v(TAG + "onConnected to sendInfo");
            // Resets the counter before sending, so each new connection gets a fresh budget of
            // MAX_COUNT attempts.
            sendConut = 0;
            isConnected = true;
            sendInfo(device);
        }

        @Override
        public void onDisconnecting(BluetoothDevice device) {

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            isConnected = false;
            // Cancels the retry on disconnect. run() also checks isConnected in case the task is
            // already queued.
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
    };

    @Override
    protected void onServiceConnected(CommandSPPService service) {
        super.onServiceConnected(service);
        boolean isConnected = service.isConnected();
        if (isConnected) {
            BTLog.v(TAG + "onServiceConnected to sendInfo");
            BTMemoryCache.INSTANCE.getCommandSPPConnectedDeviceName();
        }
        // Registered whether or not the service is connected now. If it is already connected,
        // nothing is sent from here and sending waits for onConnected.
        service.registerSPPConnectionStateListener(mListener);
    }

    @Override
    protected void onServiceDisconnected(CommandSPPService service) {
        super.onServiceDisconnected(service);
        service.unregisterSPPConnectionStateListener(mListener);
    }

    @Override
    public void install() {
        super.install();
        CommandSppManager.getInstance().receive(mResultReceiver);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        // The service can be null when it never bound, so the listener is removed only if it
        // exists.
        if (mCommandSPPService != null) {
            mCommandSPPService.unregisterSPPConnectionStateListener(mListener);
        }
        CommandSppManager.getInstance().unreceive(mResultReceiver);
    }

    /**
     * 发送蓝牙时间
     */
    private void sendDeviceTime() {
        // 本地时间（加上时区偏移），单位秒
        long current = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000;
        send("device:t:" + current);
    }

    private CommandStringReceiver mResultReceiver = new CommandStringReceiver() {


        @Override
        public void onReceive(String cmd, BluetoothDevice device) {
            if ("device:android:ok".equals(cmd)) {
                // Once this flag is set, the pending timeout no longer resends.
                isReceiveDeviceType = true;
            }

            //解析充电宝返回的错误信息
            if (cmd != null && cmd.startsWith("err:")) {
                // Expects "err:major,adc,time[,interval]". Fields that fail to parse become -1,
                // and fewer than three fields are ignored.
                String errorString = cmd.replace("err:", "");
                String[] infos = errorString.split(",");
                if (infos.length >= 3) {
                    int major = StringUtils.parseInt(infos[0], -1);
                    int adc = StringUtils.parseInt(infos[1], -1);
                    long time = StringUtils.parseLong(infos[2], -1);
                    // 如果有第四项（错误发生到现在的时间）则加上
                    int errorTime = -1;
                    if (infos.length >= 4) {
                        errorTime = StringUtils.parseInt(infos[3], -1);
                    }
                    TrackBundle trackBundle = new TrackBundle.Builder().add("ErrorTime",
                            time).add("ErrorInterval", errorTime)
                            .addCurrentTime()
                            .addUserEmail()
                            .build();
                    Tracker.sendEvent(String.format(Locale.getDefault(), "Device_Error_%s_%s",
                            major, adc), trackBundle);
                }
            }
        }
    };

    /**
     * 发送语言给零号公章
     */
    private void sendLanguage() {
        Language language = AppConfig.getLanguage();
        // Languages not listed here send nothing, so the device keeps its current language.
        switch (language) {
            case ENGLISH_AU:
            case ENGLISH_CA:
            case ENGLISH_UK:
            case ENGLISH_US:
                send("lg:sw:EN");
                break;
            case FRENCH:
                send("lg:sw:FR");
                break;
            case GERMAN:
                send("lg:sw:DE");
                break;
            case JAPANESE:
                send("lg:sw:JP");
                break;
            default:
                break;
        }
    }
}
