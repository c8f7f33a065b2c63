package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.bluetooth.BluetoothConnectionStateListener;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceType;
import com.nortetia.roav.charger.viva.interaction.event.ResetDecoderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用于同步音频设备的解码器设置
 */
public class DecoderSyncInstaller extends CommandSPPCommunicationInstaller implements BluetoothConnectionStateListener {

    private DeviceProfileManager mProfileManager;

    public DecoderSyncInstaller(Context context) {
        super(context);
        mProfileManager = DeviceProfileManager.get();
    }

    private CommandStringReceiver mDecoderSyncReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String command, BluetoothDevice device) {
            DeviceProfile profile = mProfileManager.asProfile(device);
            // Decoder sync applies only to known VIVA profiles; commands from other devices are
            // ignored.
            if (profile == null || profile.type != DeviceType.VIVA) return;
            // A query from the device resets the profile to ADPCM and offers Opus; the device's
            // reply then picks the final decoder.
            if ("device:dc:?".equals(command)) {
                profile.audioDecoder = "audio.decoder.adpcm";
                mProfileManager.update(profile);
                send("device:dc:opus");
            }
            if ("device:dc:opus".equals(command)) {
                profile.audioDecoder = "audio.decoder.opus";
                mProfileManager.update(profile);
                // Each accepted choice is saved to the profile before the acknowledgement is sent
                // back.
                send("device:dc:ok");
                BTLog.i("set decoder to opus");
            }
            if ("device:dc:adpcm".equals(command)) {
                profile.audioDecoder = "audio.decoder.adpcm";
                mProfileManager.update(profile);
                send("device:dc:ok");
                BTLog.i("set decoder to adpcm");
            }
        }
    };

    @Override
    public void install() {
        super.install();
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onServiceConnected(CommandSPPService service) {
        // The receiver is bound to the SPP service lifetime, not to install(), so commands are
        // handled only while the service is bound.
        service.registerSPPConnectionStateListener(this);
        receive(mDecoderSyncReceiver);
    }

    @Override
    protected void onServiceDisconnected(CommandSPPService service) {
        service.unregisterSPPConnectionStateListener(this);
        unreceive(mDecoderSyncReceiver);
    }

    // 断开后将解码器重置为adpcm
    @Override
    public void onDisconnected(BluetoothDevice device) {
        DeviceProfile profile = mProfileManager.asProfile(device);
        if (profile == null || profile.type != DeviceType.VIVA) return;
        // After a disconnect the profile goes back to ADPCM, so the next link starts from the
        // default until sync picks again.
        profile.audioDecoder = "audio.decoder.adpcm";
        mProfileManager.update(profile);
        BTLog.i("set decoder to adpcm");
    }

    @Subscribe
    public void onSetOpusDecoder(ResetDecoderEvent e) {
        // Asks the device to restart decoder negotiation; the profile changes only when the device
        // replies.
        send("device:dc:reset");
    }

    @Override
    public void onConnecting(BluetoothDevice device) {
    }

    @Override
    public void onConnected(BluetoothDevice device) {
    }

    @Override
    public void onDisconnecting(BluetoothDevice device) {

    }
}
