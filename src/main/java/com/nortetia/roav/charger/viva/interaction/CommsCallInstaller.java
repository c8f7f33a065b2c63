package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.Vibrator;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.avs.comms.NativeCallState;
import com.nortetia.roav.avs.comms.OnCommsConnectionStateListener;
import com.nortetia.roav.avs.comms.OnNativeCallStateChangedListener;
import com.nortetia.roav.avs.comms.OnSipUserAgentStateChangedListener;
import com.nortetia.roav.avs.comms.SipUserAgentState;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.bluetooth.CommandReceiver;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.call.ui.VoipCallActivity;
import com.nortetia.roav.charger.viva.interaction.event.CallEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallMuteChangedEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallMuteUIClickEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallSpeakerChangedEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallSpeakerUIClickEvent;
import com.nortetia.roav.charger.viva.interaction.event.ResumeCallUIEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.system.AudioUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通话安装程序，负责处理通话的交互
 * 用于dvic和手机之间的操作和通知
 */
public class CommsCallInstaller extends CommandSPPCommunicationInstaller implements OnNativeCallStateChangedListener, OnSipUserAgentStateChangedListener, OnCommsConnectionStateListener, ChargerConnectionListener {

    /**
     * Null until install() runs; uninstall() before install() would dereference it.
     */
    private ChargerConnectionManager mConnectionManager;

    private Context mContext;
    private AVSManager mAVSManager;

    private boolean isDeviceMute;

    private NativeCallState mCurrentNativeCallState;
    private SipUserAgentState mCurrentA2ACallState;

    private AudioManager mAudioManager;

    private AudioRouteListener mAudioRouteListener;

    private CallEvent mCallEvent;

    private boolean isCallMute;
    private boolean isPhoneSpeaker;

    /**
     * Handles button commands from the charger. Each command string is tested in turn, so only an
     * exact match acts; unknown strings are ignored.
     */
    private CommandReceiver mCallDirectiveReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String command, BluetoothDevice device) {
            if ("device:phone:pick".equals(command)) {
                // The tracker label picks native versus A2A by the cached native state, but
                // acceptCall() is sent either way.
                if (mCurrentNativeCallState == NativeCallState.CALLSTATE_RINGING) {
                    Tracker.sendEvent("Comms_Native_Call_Answer_Charger");
                } else {
                    Tracker.sendEvent("Comms_A2A_Call_Answer_Charger");
                }
                mAVSManager.acceptCall();
            }
            if ("device:phone:reject".equals(command)) {
                if (mCurrentNativeCallState == NativeCallState.CALLSTATE_RINGING) {
                    Tracker.sendEvent("Comms_Native_Call_Decline_Charger");
                } else {
                    Tracker.sendEvent("Comms_A2A_Call_Decline_Charger");
                }
                mAVSManager.stopCall();
            }
            if ("device:phone:hang".equals(command)) {
                // Hang-up counts as native only when a native call is already active; a ringing
                // native call is tracked as A2A here.
                if (mCurrentNativeCallState == NativeCallState.CALLSTATE_ACTIVE) {
                    Tracker.sendEvent("Comms_Native_Call_End_Charger");
                } else {
                    Tracker.sendEvent("Comms_A2A_Call_End_Charger");
                }
                mAVSManager.stopCall();
            }
            // do mute.
            if ("device:mic:off".equals(command) || "device:sys_info:mic:off".equals(command)) {
                // The device mute flag is kept even with no active call, so a call that becomes
                // ACTIVE later starts muted to match the device.
                isDeviceMute = true;
                if (mAVSManager.getSipUserAgentState() == SipUserAgentState.ACTIVE) {
                    AVSLog.i("Device muted pressed, set call mute.");
                    setMute();
                }
            }
            // do unmute.
            if ("device:mic:on".equals(command) || "device:sys_info:mic:on".equals(command)) {
                isDeviceMute = false;
                if (mAVSManager.getSipUserAgentState() == SipUserAgentState.ACTIVE) {
                    AVSLog.i("Device unmuted pressed, set call unmute.");
                    setUnmute();
                }
            }
        }
    };

    /**
     * Elapsed-realtime timestamp of the moment the A2A call became ACTIVE, 0 otherwise; the call
     * screen uses it to show duration.
     */
    private long mCallActiveStartTime;

    private Vibrator mVibrator;

    public CommsCallInstaller(Context context) {
        super(context);
        mContext = context;
        mAVSManager = AVSManager.getInstance();

        mCallEvent = new CallEvent();
    }

    @Override
    public void install() {
        super.install();
        
        // The route listener samples the current route at construction, so it must be created here
        // and not in the constructor.
        mAudioRouteListener = new AudioRouteListener();
        mAudioManager = AudioUtils.getManager(mContext);
        mConnectionManager = ChargerConnectionManager.getInstance();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        mAVSManager.registerOnSipUserAgentStateChangedListener(this);
        mAVSManager.registerOnNativeCallStateChangedListener(this);
        mAVSManager.registerOnCommsConnectionStateListener(this);
        mConnectionManager.registerConnectionListener(this);

        // Seed cached states so a call already in progress at install time is known before the
        // first callback.
        mCurrentNativeCallState = mAVSManager.getNativeCallState();
        mCurrentA2ACallState = mAVSManager.getSipUserAgentState();

        CommandSppManager.getInstance().receive(mCallDirectiveReceiver);

        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mAVSManager.unregisterOnSipUserAgentStateChangedListener(this);
        mAVSManager.unregisterOnNativeCallStateChangedListener(this);
        mAVSManager.unregisterOnCommsConnectionStateListener(this);
        mConnectionManager.unregisterConnectionListener(this);
        
        CommandSppManager.getInstance().unreceive(mCallDirectiveReceiver);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStateChanged(CommsConnectionState currentState, CommsConnectionState nextState) {

    }

    @Override
    public void onStateChanged(NativeCallState currentState, NativeCallState nextState) {
        // Duplicate transitions are dropped so the charger gets one command per real change.
        if (mCurrentNativeCallState == nextState) return;
        mCurrentNativeCallState = nextState;
        notifyStateToDevice(mCurrentNativeCallState);
    }

    @Override
    public void onStateChanged(String username, SipUserAgentState currentState, SipUserAgentState nextState) {
        // Duplicate transitions are dropped, so audio setup and UI launch run once per change.
        if (mCurrentA2ACallState == nextState) return;
        mCurrentA2ACallState = nextState;
        // With the charger disconnected, only transitions out of a call already shown to the user
        // are handled; a new call is ignored, but the cached state is still updated above.
        if (!mConnectionManager.isConnected() && !mCallEvent.inCalling) return;
        if (mCurrentA2ACallState == SipUserAgentState.ACTIVE) {
            mCallActiveStartTime = SystemClock.elapsedRealtime();
            // SCO is started before the route check so that a connected headset can carry call
            // audio.
            mAudioManager.startBluetoothSco();
            mAudioRouteListener.startListening();
            // Device mute is applied first so the call matches the charger's mic button.
            if (isDeviceMute) {
                AVSLog.i("Device is muted, set call mute.");
                setMute();
            } else {
                AVSLog.i("Device is unmuted, set call unmute.");
                setUnmute();
            }
            if (isAudioOutputDeviceConnected()) {
                AVSLog.i("Audio route is connected, using audio route.");
                setNoSpeakerOut();
            }else {
                AVSLog.i("Audio route is disconnected, using phone speaker.");
                setSpeakerOut();
            }
        } else {
            // Any non-active state tears down routing and always unmutes, so the next call starts
            // from a clean state.
            mCallActiveStartTime = 0;
            mAudioRouteListener.stopListening();
            resetSpeakerMode();
            setUnmute();
        }

        if(mCurrentA2ACallState == SipUserAgentState.INBOUND_RINGING){
            doVibrate();
        }else{
            cancelVibrate();
        }

        // Call UI is opened on every in-call transition, including ringing to active; the same
        // CallEvent object is reused and reposted.
        if(isA2ACalling()){
            openCallUI(username);
            mCallEvent.inCalling = true;
            mCallEvent.contactName = username;
            EventBus.getDefault().post(mCallEvent);
        }else{
            mCallEvent.inCalling = false;
            mCallEvent.contactName = username;
            EventBus.getDefault().post(mCallEvent);
        }
        notifyStateToDevice(mCurrentA2ACallState);
    }

    /**
     * Native calls take priority: while one is in progress A2A states are not forwarded.
     */
    private void notifyStateToDevice(SipUserAgentState state) {
        if (isNativeCalling()) return;

        switch (state) {
            case INBOUND_RINGING:
                Tracker.sendEvent("Comms_A2A_Call_Ring");
                send("device:phone:ring");
                break;
            case TRYING:
            case OUTBOUND_PROVIDER_RINGING:
            case OUTBOUND_LOCAL_RINGING:
                Tracker.sendEvent("Comms_A2A_Call_Dial");
                send("device:phone:dial");
                break;
            case ACTIVE:
                Tracker.sendEvent("Comms_A2A_Call_Start");
                send("device:phone:on");
                break;
            // Falls through to IDLE on purpose so STOPPING also sends the off command, with its
            // own tracker event.
            case STOPPING:
                Tracker.sendEvent("Comms_A2A_Call_Stop");
            case IDLE:
                send("device:phone:off");
                break;
        }
    }

    private void notifyStateToDevice(NativeCallState state) {
        // A native call overrides an A2A call: the device is first told the A2A call is off, then
        // the native state follows.
        if (isA2ACalling()) send("device:phone:off");

        switch (state) {
            case CALLSTATE_NO_CALL:
                Tracker.sendEvent("Comms_Native_Call_Stop");
                send("device:phone:off");
                break;
            case CALLSTATE_RINGING:
                Tracker.sendEvent("Comms_Native_Call_Ring");
                send("device:phone:ring");
                break;
            case CALLSTATE_ACTIVE:
                Tracker.sendEvent("Comms_Native_Call_Start");
                send("device:phone:on");
                break;
        }
    }

    @Override
    public void onConnecting(String name, BluetoothDevice device) {
    }

    @Override
    public void onConnected(String name, BluetoothDevice device) {
        // After a reconnect the charger gets the current call state again; if both kinds are in
        // progress the native state is sent last and wins.
        if (isA2ACalling()) {
            notifyStateToDevice(mCurrentA2ACallState);
        }
        if (isNativeCalling()) {
            notifyStateToDevice(mCurrentNativeCallState);
        }
    }

    @Override
    public void onDisconnecting(String name, BluetoothDevice device, boolean force) {

    }

    @Override
    public void onDisconnected(String name, BluetoothDevice device, boolean nextWillBoundReconnect) {

    }

    @Subscribe
    public void onMuteChanged(CallMuteUIClickEvent e) {
        if (isCallMute) {
            AVSLog.i("Unmute UI clicked, set call unmute.");
            setUnmute();
        } else {
            AVSLog.i("Mute UI clicked, set call mute.");
            setMute();
        }
    }

    @Subscribe
    public void onSpeakerChanged(CallSpeakerUIClickEvent e) {
        if (isPhoneSpeaker) {
            AVSLog.i("Car Speaker UI clicked, using connected speaker.");
            setNoSpeakerOut();
        } else {
            AVSLog.i("Phone Speaker UI clicked, using phone speaker.");
            setSpeakerOut();
        }
    }

    @Subscribe
    public void openCallUI(ResumeCallUIEvent e){
        if(isA2ACalling()){
            // Display name is taken from the last posted CallEvent, so it matches the most recent
            // call transition.
            String displayName = mCallEvent != null ? mCallEvent.contactName:null;
            openCallUI(displayName);
        }
    }

    private boolean isA2ACalling(){
        SipUserAgentState callState = mCurrentA2ACallState;
        return callState == SipUserAgentState.ACTIVE
                || callState == SipUserAgentState.INBOUND_RINGING || callState == SipUserAgentState.OUTBOUND_LOCAL_RINGING
                || callState == SipUserAgentState.OUTBOUND_PROVIDER_RINGING || callState == SipUserAgentState.TRYING;
    }

    private boolean isNativeCalling(){
        return mCurrentNativeCallState != NativeCallState.CALLSTATE_NO_CALL;
    }

    private void openCallUI(String username){
        Intent callIntent = new Intent(mContext, VoipCallActivity.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("isMute", isDeviceMute);
        callIntent.putExtra("isPhoneSpeaker", isPhoneSpeaker);
        callIntent.putExtra("displayName", username);
        callIntent.putExtra("activeStartTime", mCallActiveStartTime);
        mContext.startActivity(callIntent);
    }

    private void doVibrate(){
        if(mVibrator != null) {
            // 震动节奏一般，重复模式
            mVibrator.vibrate(new long[]{1000, 1000, 2000, 1000}, 1);
        }
    }

    private void cancelVibrate(){
        if(mVibrator != null){
            mVibrator.cancel();
        }
    }

    /**
     * True when audio is not going to the phone speaker, that is an external output is in use.
     */
    private boolean isAudioOutputDeviceConnected() {
        return !AudioUtils.getOutputManager(mContext).isSpeakerOutput();
    }

    private void setSpeakerOut() {
        // Guard flags make setSpeakerOut/setNoSpeakerOut idempotent, so repeated route polls post
        // no duplicate events.
        if (isPhoneSpeaker) return;
        mAudioManager.setSpeakerphoneOn(true);
        // SCO must be stopped for speakerphone to carry the audio; mode goes back to normal.
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        isPhoneSpeaker = true;
        EventBus.getDefault().post(new CallSpeakerChangedEvent(true));
    }

    private void setNoSpeakerOut() {
        if (!isPhoneSpeaker) return;
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.startBluetoothSco();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        isPhoneSpeaker = false;
        EventBus.getDefault().post(new CallSpeakerChangedEvent(false));
    }

    private void resetSpeakerMode() {
        // Unlike the setters this always runs and posts no event, so it resets the flag even if it
        // is already false.
        isPhoneSpeaker = false;
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    private void setMute() {
        // Same guarded pattern as speaker: muteCall() and the change event happen only on a real
        // state change.
        if (isCallMute) return;
        mAVSManager.muteCall();
        isCallMute = true;
        EventBus.getDefault().post(new CallMuteChangedEvent(true));
    }

    private void setUnmute() {
        if (!isCallMute) return;
        mAVSManager.unmuteCall();
        isCallMute = false;
        EventBus.getDefault().post(new CallMuteChangedEvent(false));
    }

    private void notifyAudioRouteChanged(boolean isRouteConnected) {
        if (isRouteConnected) {
            AVSLog.i("Audio route is connected now, disable speaker.");
            setNoSpeakerOut();
        }else {
            AVSLog.i("Audio route is disconnected now, enable speaker.");
            setSpeakerOut();
        }
    }

    private class AudioRouteListener {
        /**
         * Poll period in milliseconds for detecting audio route changes.
         */
        private static final int LOOPER_LISTEN_INTERVAL = 500;
        private HandlerThread mHandlerThread;
        private boolean isAudioRouteConnected = isAudioOutputDeviceConnected();

        private void startListening() {
            // Repeated starts reuse the running thread, so only one poll loop exists.
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("AudioRouteListener") {
                    @Override
                    protected void onLooperPrepared() {
                        runListenLooperTask(new Handler(getLooper()));
                    }
                };
                mHandlerThread.start();
            }
        }

        private void stopListening() {
            if (mHandlerThread != null) {
                // quit() drops the pending delayed poll, which ends the self-rescheduling loop.
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }

        private void runListenLooperTask(Handler handler) {
            handler.postDelayed(() -> {
                // Runs on the listener thread; the route change is handed back to the UI thread
                // because it changes audio settings and posts events.
                boolean newAudioRouteConnected = isAudioRouteConnected();
                if (newAudioRouteConnected != isAudioRouteConnected) {
                    isAudioRouteConnected = newAudioRouteConnected;
                    mAVSManager.runOnUIThread(() -> notifyAudioRouteChanged(newAudioRouteConnected));
                }
                // Reschedules itself every 500 ms until the thread's looper quits.
                runListenLooperTask(handler);
            }, LOOPER_LISTEN_INTERVAL);
        }

        private boolean isAudioRouteConnected() {
            return !AudioUtils.getOutputManager(mContext).isSpeakerOutput();
        }
    }
}
