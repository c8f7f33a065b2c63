package com.nortetia.roav.avs.comms;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.api.comms.SipClientEvent;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.channel.ChannelState;
import com.nortetia.roav.avs.channel.OnChannelStateChangedListener;
import com.nortetia.roav.avs.controller.DownChannelListener;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.SipClientState;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.file.FileUtils;
import com.nortetia.roav.utils.file.IOUtils;
import com.nortetia.roav.utils.system.AudioUtils;
import com.nortetia.roav.utils.system.NetworkUtils;
import com.nortetia.roav.utils.system.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AlexaCommsImpl implements CallApi, OnChannelStateChangedListener {
    
    private AlexaCommsConfig mConfig;
    private Context mContext;
    private NetworkStateReceiver mNetworkStateReceiver;
    private boolean isNativeCallPreparing;
    private CommsNativeCallHandler mCommsNativeCallHandler;
    private AudioManager mAudioManager;
    private RingtonePlayer mRingtonePlayer;
    private NativeCallCallback mNativeCallCallback;
    private AVSManager mAVSManager;
    private CommsAsyncHandler mCommsAsyncHandler;
    private DownChannelListener mDownChannelListener = new DownChannelListener() {
        @Override
        public void onConnected() {
            mCommsAsyncHandler.updateAvsConnectivity(true);
        }

        @Override
        public void onDisconnected() {
            mCommsAsyncHandler.updateAvsConnectivity(false);
        }
    };
    private AlexaCommsJNI mAlexaCommsJNI = new AlexaCommsJNI(new AlexaCommsCallbackImpl());
    private List<OnSipUserAgentStateChangedListener> mOnSipUserAgentStateChangedListeners = new ArrayList<>();
    private List<OnNativeCallStateChangedListener> mOnNativeCallStateChangedListeners = new ArrayList<>();
    private List<OnCommsConnectionStateListener> mOnCommsConnectionStateListeners = new ArrayList<>();

    private SipUserAgentState mA2ACallState = SipUserAgentState.UNREGISTERED;
    private NativeCallState mNativeCallState = NativeCallState.CALLSTATE_NO_CALL;
    private CommsConnectionState mCommsConnectionState = CommsConnectionState.UNREGISTERED;


    AlexaCommsImpl() {
        mCommsAsyncHandler = new CommsAsyncHandler();
        mCommsAsyncHandler.start();
    }


    public void init(Context context) {
        mContext = context;
        mAVSManager = AVSManager.getInstance();
        mAVSManager.registerChannelStateChangedListener(this);
        mCommsNativeCallHandler = new CommsNativeCallHandler(context);
        mAudioManager = AudioUtils.getManager(context);
    }


    public void setDebug(boolean isDebug) {
        mAlexaCommsJNI.setDebug(isDebug);
    }


    /**
     * Registration is deferred until the downchannel connects. The one-shot listener removes
     * itself on the first connect, and disconnects are ignored. Each call adds another listener,
     * but doRegister clears queued work, so only one registration runs.
     */
    public synchronized void connect() {
        mAVSManager.registerDownChannelListener(
                new DownChannelListener() {
                    @Override
                    public void onConnected() {
                        // Register is requested only from UNREGISTERED or UNREGISTERING.
                        // doRegisterInternal still rejects any state other than UNREGISTERED.
                        if (mCommsConnectionState == CommsConnectionState.UNREGISTERED ||
                                mCommsConnectionState == CommsConnectionState.UNREGISTERING) {
                            mCommsAsyncHandler.doRegister();
                        }
                        mAVSManager.unregisterDownChannelListener(this);
                    }

                    @Override
                    public void onDisconnected() {
                        return;
                    }
                }
        );
    }


    public synchronized void disconnect() {
        mCommsAsyncHandler.doUnregister();
    }


    @Override
    public void onStateChanged(Channel channel, ChannelState oldState, ChannelState newState) {
        if (channel != Channel.COMMUNICATIONS) {
            // filter event which not from comms channel
            return;
        }

        if (newState == ChannelState.INACTIVE) {
            if (mA2ACallState == SipUserAgentState.INBOUND_RINGING ||
                    mA2ACallState == SipUserAgentState.OUTBOUND_LOCAL_RINGING) {
                mRingtonePlayer.setAttenuated();
            }
            mCommsAsyncHandler.muteOther();
            if (mNativeCallState == NativeCallState.CALLSTATE_ACTIVE) {
                if (mAudioManager != null) {
                    mAudioManager.setMicrophoneMute(true);
                }
            }
        } else if (newState == ChannelState.ACTIVE) {
            if (mA2ACallState == SipUserAgentState.INBOUND_RINGING ||
                    mA2ACallState == SipUserAgentState.OUTBOUND_LOCAL_RINGING) {
                mRingtonePlayer.setFull();
            }
            mCommsAsyncHandler.unmuteOther();
            if (mNativeCallState == NativeCallState.CALLSTATE_ACTIVE) {
                if (mAudioManager != null) {
                    mAudioManager.setMicrophoneMute(false);
                }
            }
        } else if (newState == ChannelState.IDLE) {
            mCommsAsyncHandler.unmuteOther();
            if (mAudioManager != null) {
                mAudioManager.setMicrophoneMute(false);
            }
        }
    }


    @Override
    public void registerOnSipUserAgentStateChangedListener(OnSipUserAgentStateChangedListener listener) {
        mOnSipUserAgentStateChangedListeners.add(listener);
    }


    @Override
    public void unregisterOnSipUserAgentStateChangedListener(OnSipUserAgentStateChangedListener listener) {
        mOnSipUserAgentStateChangedListeners.remove(listener);
    }


    @Override
    public void registerOnNativeCallStateChangedListener(OnNativeCallStateChangedListener listener) {
        mOnNativeCallStateChangedListeners.add(listener);
    }


    @Override
    public void unregisterOnNativeCallStateChangedListener(OnNativeCallStateChangedListener listener) {
        mOnNativeCallStateChangedListeners.remove(listener);
    }

    @Override
    public void registerOnCommsConnectionStateListener(OnCommsConnectionStateListener listener) {
        mOnCommsConnectionStateListeners.add(listener);
    }

    @Override
    public void unregisterOnCommsConnectionStateListener(OnCommsConnectionStateListener listener) {
        mOnCommsConnectionStateListeners.remove(listener);
    }

    // Call Control
    @Override
    public void acceptCall() {
        AVSLog.i("Accept call");
        if (mNativeCallState == NativeCallState.CALLSTATE_NO_CALL) {
            if (!mAlexaCommsJNI.acceptCall()) {
                AVSLog.e("Accept A2A call failed");
            }
        } else {
            doAcceptNativeCall(false);
        }
    }

    @Override
    public void stopCall() {
        AVSLog.i("Stop call");
        if (mNativeCallState == NativeCallState.CALLSTATE_NO_CALL) {
            if (!mAlexaCommsJNI.stopCall()) {
                AVSLog.e("Stop A2A call failed");
            }
        } else {
            doHangupNativeCall(false);
        }
    }


    @Override
    public void muteCall() {
        AVSLog.i("Mute call");
        if (!mAlexaCommsJNI.muteSelf()) {
            AVSLog.e("Mute A2A call failed");
        }
    }


    @Override
    public void unmuteCall() {
        AVSLog.i("Unmute call");
        if (!mAlexaCommsJNI.unmuteSelf()) {
            AVSLog.e("Unmute A2A call failed");
        }
    }


    @Override
    public void setNativeCallCallback(NativeCallCallback callback) {
        mNativeCallCallback = callback;
    }


    @Override
    public SipUserAgentState getSipUserAgentState() {
        return mA2ACallState;
    }


    @Override
    public NativeCallState getNativeCallState() {
        return mNativeCallState;
    }


    @Override
    public CommsConnectionState getCommsConnectionState() {
        return mCommsConnectionState;
    }


    @Override
    public CallDirectiveHandler getCallDirectiveHandler() {
        return new CallDirectiveHandler(this);
    }


    @Override
    public void updateCommsProfile(CommsProfile commsProfile) {
        mConfig = new AlexaCommsConfig.Builder()
                .setCertificatesDirectoryPath(commsProfile.certificatesDirectoryPath)
                .setDeviceTypeId(commsProfile.deviceTypeId)
                .setHostAddress(GlobalConfig.getHostAddress(mContext))
                .build();
    }


    @Override
    public void updateCommsContext() {
        if (!isInitialized()) {
            return;
        }
        SipUserAgentStateContext context = mAlexaCommsJNI.getSipUserAgentStateContext();
        if (context == null) {
            return;
        }
        AVSContext.setSipUserAgentState(new SipClientState(
                context.sipInterface,
                context.sipName,
                context.sipPayload));
    }


    private boolean isInitialized() {
        // Both conditions must hold: the connection state is past registration and the native
        // engine reports itself initialized.
        return (mCommsConnectionState == CommsConnectionState.REGISTERED ||
                mCommsConnectionState == CommsConnectionState.CONNECTING ||
                mCommsConnectionState == CommsConnectionState.CONNECTED) && mAlexaCommsJNI.isInitialized();
    }


    /**
     * Directives are dropped without RECORD_AUDIO, before registration, or while AVS is offline.
     * Nothing is queued for later.
     */
    void handleDirective(String name, String payload) {
        // Microphone is needed for A2A call, ignore this directive if there is no
        // RECORD_AUDIO permission.
        if (!PermissionUtils.queryPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            AVSLog.e("No audio record permission, ignore directive.");
            return;
        }
        if (!isInitialized() || !mAVSManager.isOnline()) {
            AVSLog.e("Alexa Comms is not initialized, ignore calling directive.");
            return;
        }
        AVSLog.i("Handle SipClient directive: " + name);
        // The native side takes the payload first; the directive's name stands for its headers.
        mAlexaCommsJNI.handleDirective(payload, name);
    }


    /**
     * Returns true even when no callback is set, so the dial becomes a no-op. On a dial failure,
     * the preparing flag is cleared and termination is reported so the engine does not wait.
     */
    private boolean doNativeCall(String phoneNumber) {
        if (mNativeCallCallback != null) {
            try {
                mNativeCallCallback.onDial(phoneNumber);
                AVSLog.i("Native call dial successful.");
                // If OFFHOOK does not arrive within AUTO_CALL_WAIT_TIME (1500 ms), the timer
                // reports termination. Any phone state change clears the timer.
                mCommsNativeCallHandler.startOutcomeCallTimer(phoneNumber);
            } catch (NativeCallException e) {
                isNativeCallPreparing = false;
                mCommsAsyncHandler.notifyNativeCallTerminated();
                AVSLog.e("Native call dial failed: " + e.getMessage());
                return false;
            }
        }
        return true;
    }


    private void doAcceptNativeCall(boolean fromRemote) {
        if (mNativeCallCallback != null) {
            mNativeCallCallback.onAccept(fromRemote);
        }
    }


    private void doHangupNativeCall(boolean fromRemote) {
        if (mNativeCallCallback != null) {
            mNativeCallCallback.onHangup(fromRemote);
        }
    }


    /**
     * The field is updated before comparing. Listeners receive a snapshot copy on the UI thread,
     * so they can register or unregister during the callback. The same pattern applies to the two
     * notifiers below.
     */
    private void notifyA2ACallStateChanged(String callId,
                                           SipUserAgentState newA2ACallState) {
        SipUserAgentState oldA2ACallState = mA2ACallState;
        mA2ACallState = newA2ACallState;
        if (oldA2ACallState != newA2ACallState) {
            AVSLog.i("A2A call state changed: " + oldA2ACallState + " -> " + newA2ACallState);
            final List<OnSipUserAgentStateChangedListener> listeners =
                    new ArrayList<>(mOnSipUserAgentStateChangedListeners);
            mAVSManager.runOnUIThread(() -> CollectionUtils
                    .forEach(listeners,
                            listener -> listener.onStateChanged(callId, oldA2ACallState, newA2ACallState)));
        }
    }


    private void notifyNativeCallStateChanged(NativeCallState newNativeCallState) {
        NativeCallState oldNativeCallState = mNativeCallState;
        mNativeCallState = newNativeCallState;
        if (oldNativeCallState != newNativeCallState) {
            AVSLog.i("Native call state changed: " + oldNativeCallState + " -> " + newNativeCallState);
            final List<OnNativeCallStateChangedListener> listeners =
                    new ArrayList<>(mOnNativeCallStateChangedListeners);
            mAVSManager.runOnUIThread(() -> CollectionUtils
                    .forEach(listeners,
                            listener -> listener.onStateChanged(oldNativeCallState, newNativeCallState)));
        }
    }


    private void notifyCommsConnectionStateChanged(CommsConnectionState newConnectionState) {
        CommsConnectionState oldCommsConnectionState = mCommsConnectionState;
        mCommsConnectionState = newConnectionState;
        if (oldCommsConnectionState != newConnectionState) {
            AVSLog.i("Comms connection state changed: " + oldCommsConnectionState + " -> " + newConnectionState);
            final List<OnCommsConnectionStateListener> listeners =
                    new ArrayList<>(mOnCommsConnectionStateListeners);
            mAVSManager.runOnUIThread(() -> CollectionUtils
                    .forEach(listeners,
                            listener -> listener.onStateChanged(oldCommsConnectionState, newConnectionState)));
        }
    }


    @Keep
    private class AlexaCommsCallbackImpl implements AlexaCommsCallback {

        private static final String CHANNEL_TAG = "Comms-Call";

        @Override
        public void onAcquireCommunicationsChannelFocus(CallType callType) {
            AVSLog.i("Alexa comms acquire channel.");
            if (mA2ACallState == SipUserAgentState.INBOUND_RINGING ||
                    mA2ACallState == SipUserAgentState.OUTBOUND_LOCAL_RINGING) {
                mRingtonePlayer.setAttenuated();
            }
            mAVSManager.acquireChannel(Channel.COMMUNICATIONS, CHANNEL_TAG);
        }


        @Override
        public void onReleaseCommunicationsChannelFocus(CallType callType) {
            AVSLog.i("Alexa comms release channel.");
            mAVSManager.releaseChannel(Channel.COMMUNICATIONS, CHANNEL_TAG);
        }


        @Override
        public void onSendEvent(String namespace, String name, String payload) {
            AVSLog.i("Send comms event: " + name);
            if (!mAVSManager.isOnline()) {
                AVSLog.e("Send comms event " + name + " failed, AVS is offline.");
                return;
            }
            mAVSManager.sendEventRequest(new SipClientEvent(namespace, name, payload));
        }


        @Override
        public void onStateUpdated(SipUserAgentStateInfo context) {
            if (context == null) {
                return;
            }
            // The comms connection becomes CONNECTED on the first UNREGISTERED to IDLE transition.
            // Dropping back to UNREGISTERED while connected or registered moves it to CONNECTING.
            if (context.previousSipUserAgentState == SipUserAgentState.UNREGISTERED &&
                    context.currentSipUserAgentState == SipUserAgentState.IDLE) {
                notifyCommsConnectionStateChanged(CommsConnectionState.CONNECTED);
            } else if (context.currentSipUserAgentState == SipUserAgentState.UNREGISTERED &&
                    (mCommsConnectionState == CommsConnectionState.CONNECTED ||
                            mCommsConnectionState == CommsConnectionState.REGISTERED)) {
                notifyCommsConnectionStateChanged(CommsConnectionState.CONNECTING);
            }

            // Native calls change only the connection state. No ringtone is played and the A2A
            // state stays untouched.
            if (context.callType == CallType.CALLTYPE_NATIVE) {
                return;
            }
            AVSLog.i("A2A display name: " + context.displayName);

            // play ringtone
            if (context.currentSipUserAgentState == SipUserAgentState.INBOUND_RINGING) {
                AVSLog.i("Play inbound ringtone " + context.inboundRingtoneUrl);
                mRingtonePlayer.play(new PlayItem(context.inboundRingtoneUrl, 0L), false);
            } else if (context.currentSipUserAgentState == SipUserAgentState.OUTBOUND_LOCAL_RINGING) {
                AVSLog.i("Play outbound ringtone.");
                mRingtonePlayer.play(PlayItem.buildFromRaw(com.nortetia.roav.avs.R.raw.comm_call_outbound_ringtone), true);
            } else if ((context.previousSipUserAgentState == SipUserAgentState.ACTIVE ||
                    context.previousSipUserAgentState == SipUserAgentState.TRYING ||
                            context.previousSipUserAgentState == SipUserAgentState.INBOUND_RINGING ||
                            context.previousSipUserAgentState == SipUserAgentState.OUTBOUND_LOCAL_RINGING ||
                            context.previousSipUserAgentState == SipUserAgentState.OUTBOUND_PROVIDER_RINGING) &&
                            (context.currentSipUserAgentState == SipUserAgentState.STOPPING ||
                                    context.currentSipUserAgentState == SipUserAgentState.IDLE)) {
                AVSLog.i("Play disconnect sound.");
                mRingtonePlayer.playDisconnectedSound();
            } else if ((context.previousSipUserAgentState == SipUserAgentState.TRYING ||
                    context.previousSipUserAgentState == SipUserAgentState.INBOUND_RINGING ||
                    context.previousSipUserAgentState == SipUserAgentState.OUTBOUND_LOCAL_RINGING)
                    && context.currentSipUserAgentState == SipUserAgentState.ACTIVE) {
                AVSLog.i("Play connected sound.");
                mRingtonePlayer.playConnectedSound();
            } else if (context.previousSipUserAgentState == SipUserAgentState.INVITED &&
                    context.currentSipUserAgentState == SipUserAgentState.ACTIVE) {
                AVSLog.i("Play drop in connected sound.");
                mRingtonePlayer.playDropInConnectedSound();
            } else if (!mRingtonePlayer.isFinished()) {
                AVSLog.i("Stop playing ringtone.");
                mRingtonePlayer.stop(false);
            }

            notifyA2ACallStateChanged(context.displayName, context.currentSipUserAgentState);
        }


        @Override
        public AlexaCommsErrorCode onNativeCallDial(String phoneNumber) {
            AVSLog.i("Dial native call: " + phoneNumber);
            // The dial waits at least 100 ms on the UI thread. If speech is still playing, it
            // waits for a completed stop. Interrupted stops keep the listener registered. If
            // recognition is then running, the dial is abandoned and reported as terminated.
            isNativeCallPreparing = true;
            // delay some time if there is speech playing or recording.
            mAVSManager.runOnUIThread(() -> {
                if (mAVSManager.isSpeechFinished()) {
                    doNativeCall(phoneNumber);
                } else {
                    mAVSManager.registerSpeechPlayerListener(new AVSPlayerCallback() {
                        @Override
                        public void onPlayStop(String id, boolean isInterrupted,
                                               boolean isCompleted, Object result) {
                            if (!isCompleted) {
                                return;
                            }
                            mAVSManager.unregisterSpeechPlayerListener(this);
                            if (!mAVSManager.isRecognizing()) {
                                doNativeCall(phoneNumber);
                            } else {
                                isNativeCallPreparing = false;
                                mCommsAsyncHandler.notifyNativeCallTerminated();
                            }
                        }
                    });
                }
            }, 100);
            // Success is returned right away. A failed dial is reported later through
            // notifyNativeCallTerminated.
            return AlexaCommsErrorCode.AC_SUCCESS;
        }


        @Override
        public AlexaCommsErrorCode onNativeCallAccept() {
            AVSLog.i("Do native call accept.");
            doAcceptNativeCall(true);
            return AlexaCommsErrorCode.AC_SUCCESS;
        }


        @Override
        public AlexaCommsErrorCode onNativeCallHangup() {
            AVSLog.i("Do native call hang up.");
            doHangupNativeCall(true);
            return AlexaCommsErrorCode.AC_SUCCESS;
        }


        @Override
        public NativeCallContext onNativeCallContextRequest() {
            return new NativeCallContext(
                    mCommsNativeCallHandler.getActiveCallNumber(),
                    mNativeCallState,
                    mNativeCallState == NativeCallState.CALLSTATE_RINGING ? NativeCallDirection.CALLDIRECTION_INCOMING : NativeCallDirection.CALLDIRECTION_UNKNOWN
            );
        }
    }


    private class NetworkStateReceiver extends BroadcastReceiver {

        private boolean isConnected;

        private NetworkStateReceiver(Context context) {
            isConnected = NetworkUtils.isNetworkConnected(context);
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtils.isNetworkConnected(context);
            // Only real changes are forwarded. The initial value is taken when the receiver is
            // created, which avoids a spurious first update.
            if (connected != isConnected) {
                mCommsAsyncHandler.updateNetworkConnectivity(connected);
            }
            isConnected = connected;
        }

    }


    private class CommsAsyncHandler extends HandlerThread {
        private static final int UNREGISTER_DELAY_TIME = 5000;
        private Handler mHandler;

        private CommsAsyncHandler() {
            super("QueuedAsyncCommsHandler");
        }


        @Override
        protected void onLooperPrepared() {
            mHandler = new Handler();
        }


        // make sure init/delete invoke in the handler order
        private void doRegister() {
            if (mHandler == null) {
                return;
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(this::doRegisterInternal);
        }


        /**
         * Runs on the comms thread. It needs UNREGISTERED and an uninitialized engine, and mConfig
         * must already be set by updateCommsProfile. On certificate copy failure or init failure,
         * the state returns to UNREGISTERED.
         */
        private void doRegisterInternal() {
            AVSLog.i("Init SipAgent now.");
            if (mCommsConnectionState != CommsConnectionState.UNREGISTERED) {
                AVSLog.e("Init SipAgent failed: invalid state machine, current state " + mCommsConnectionState);
                return;
            }
            if (isInitialized()) {
                AVSLog.e("Init SipAgent failed: has been initialized.");
                return;
            }
            // Without a comms profile (unknown device) there is nothing to register with.
            if (mConfig == null) {
                AVSLog.e("Init SipAgent failed: no comms profile.");
                return;
            }
            notifyCommsConnectionStateChanged(CommsConnectionState.REGISTERING);
            File certificates = new File(mConfig.certificatesDirectoryPath);
            // Certificates are copied from the assets folder named like the target directory's
            // last path segment, but only when the target is empty or missing. Existing files are
            // never overwritten.
            if (FileUtils.sizeOf(certificates) == 0) {
                try {
                    if (!certificates.exists() && !certificates.mkdirs()) {
                        throw new IOException("mkdirs certs dir failed.");
                    }
                    String directory = certificates.getName();
                    for (String name : mContext.getAssets().list(directory)) {
                        InputStream in = mContext.getAssets().open(directory + "/" + name);
                        FileOutputStream out = new FileOutputStream(new File(certificates, name));
                        try {
                            IOUtils.copy(in, out);
                        } finally {
                            IOUtils.closeQuietly(in);
                            IOUtils.closeQuietly(out);
                        }
                    }
                } catch (IOException e) {
                    notifyCommsConnectionStateChanged(CommsConnectionState.UNREGISTERED);
                    AVSLog.e("Init SipAgent failed: " + e.getMessage());
                    return;
                }
            }
            // The host address is read again at init, because it may have changed since
            // updateCommsProfile.
            mConfig.hostAddress = GlobalConfig.getHostAddress(mContext);
            if (mAlexaCommsJNI.init(mConfig, null)) {
                AVSLog.i("Init SipAgent successful.");
                // The ringtone player is created only after a successful init. onStateChanged and
                // the callbacks dereference mRingtonePlayer, so they must not hit a ringing state
                // before this.
                mRingtonePlayer = new RingtonePlayer(mContext);
                notifyCommsConnectionStateChanged(CommsConnectionState.REGISTERED);
                mNetworkStateReceiver = new NetworkStateReceiver(mContext);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mNetworkStateReceiver, filter);
                mAVSManager.registerDownChannelListener(mDownChannelListener);
                // Any phone call already in progress is reported to the newly initialized engine.
                // OFFHOOK is sent as ringing followed by activated, since the engine expects a
                // ring before an active call.
                int ongoingCallState = mCommsNativeCallHandler.getCallState();
                if (ongoingCallState == TelephonyManager.CALL_STATE_RINGING) {
                    mCommsAsyncHandler.notifyNativeCallRinging(NativeCallDirection.CALLDIRECTION_INCOMING, "");
                    notifyNativeCallStateChanged(NativeCallState.CALLSTATE_RINGING);
                } else if (ongoingCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Comms process native call based on CallState:
                    //      Idle --- No native call.
                    //      Ringing --- Incoming, Local User has to answer it.
                    //      OffHook --- Outgoing, auto answer it.
                    mCommsAsyncHandler.notifyNativeCallRinging(NativeCallDirection.CALLDIRECTION_UNKNOWN, "");
                    mCommsAsyncHandler.notifyNativeCallActivated();
                    notifyNativeCallStateChanged(NativeCallState.CALLSTATE_ACTIVE);
                } else {
                    notifyNativeCallStateChanged(NativeCallState.CALLSTATE_NO_CALL);
                }
                // Observation starts only after the initial state is pushed, so the first callback
                // sees a consistent mNativeCallState.
                mCommsNativeCallHandler.startObserve();
            } else {
                AVSLog.e("Init SipAgent failed: internal error.");
                mAlexaCommsJNI.delete();
                notifyCommsConnectionStateChanged(CommsConnectionState.UNREGISTERED);
            }
        }


        /**
         * Unregister is deferred while any A2A or native call is in progress. It ends the call,
         * then re-runs itself after UNREGISTER_DELAY_TIME (5000 ms) and checks the state again. It
         * only posts doUnregisterInternal once both call states are idle. A later doRegister or
         * doUnregister clears this pending retry.
         */
        private void doUnregister() {
            if (mHandler == null) {
                return;
            }
            mHandler.removeCallbacksAndMessages(null);
            // A2A call is active, delay delete operation.
            if (mA2ACallState == SipUserAgentState.INBOUND_RINGING
                    || mA2ACallState == SipUserAgentState.ACTIVE
                    || mA2ACallState == SipUserAgentState.TRYING
                    || mA2ACallState == SipUserAgentState.INVITED
                    || mA2ACallState == SipUserAgentState.OUTBOUND_LOCAL_RINGING
                    || mA2ACallState == SipUserAgentState.OUTBOUND_PROVIDER_RINGING) {
                AVSLog.i("Stop A2A call before unregister.");
                mAlexaCommsJNI.stopCall();
                mHandler.postDelayed(this::doUnregister, UNREGISTER_DELAY_TIME);
                AVSLog.w("A2A call is active, delete SipAgent after a few seconds.");
            }
            // Native call is active, delay delete operation.
            else if (mNativeCallState == NativeCallState.CALLSTATE_RINGING ||
                    mNativeCallState == NativeCallState.CALLSTATE_ACTIVE) {
                AVSLog.i("Terminate native call state before unregister.");
                // The native engine is told the call ended and the local state is forced to
                // NO_CALL, so the delayed retry takes the else branch even if the phone call is
                // still up.
                mCommsAsyncHandler.notifyNativeCallTerminated();
                notifyNativeCallStateChanged(NativeCallState.CALLSTATE_NO_CALL);
                mHandler.postDelayed(this::doUnregister, UNREGISTER_DELAY_TIME);
                AVSLog.w("Native call is active, delete SipAgent after a few seconds.");
            } else {
                mHandler.post(this::doUnregisterInternal);
            }
        }


        /**
         * Runs only from REGISTERED, CONNECTING or CONNECTED. From UNREGISTERED or REGISTERING it
         * logs and returns without touching the receiver or listeners. Cleanup and the final
         * UNREGISTERED state happen whether or not delete() succeeds.
         */
        private void doUnregisterInternal() {
            AVSLog.i("Deleting sip user agent...");
            if (mCommsConnectionState == CommsConnectionState.UNREGISTERED ||
                    mCommsConnectionState == CommsConnectionState.REGISTERING) {
                AVSLog.e("Delete sip user agent failed: invalid state machine, current state " + mCommsConnectionState);
                return;
            }
            notifyCommsConnectionStateChanged(CommsConnectionState.UNREGISTERING);
            // Network is reported as down before delete so the engine stops using the connection
            // first.
            mAlexaCommsJNI.updateNetworkConnectivity(false, null);
            if (mAlexaCommsJNI.delete()) {
                AVSLog.i("Delete sip user agent successful.");
            } else {
                AVSLog.i("Delete sip user agent failed.");
            }
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mAVSManager.unregisterDownChannelListener(mDownChannelListener);
            mCommsNativeCallHandler.stopObserve();
            notifyCommsConnectionStateChanged(CommsConnectionState.UNREGISTERED);
        }


        private void updateAvsConnectivity(boolean connected) {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() -> {
                // Updates that arrive while unregistered or unregistering are dropped and not
                // replayed on the next registration.
                if (mCommsConnectionState == CommsConnectionState.UNREGISTERED ||
                        mCommsConnectionState == CommsConnectionState.UNREGISTERING) {
                    return;
                }
                AVSLog.i("Update avs connectivity: " + connected);
                mAlexaCommsJNI.updateAvsConnectivity(connected);
            });
        }


        private void updateNetworkConnectivity(boolean connected) {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() -> {
                if (mCommsConnectionState == CommsConnectionState.UNREGISTERED ||
                        mCommsConnectionState == CommsConnectionState.UNREGISTERING) {
                    return;
                }
                AVSLog.i("Update network connectivity: " + connected);
                String localAddress = null;
                if (connected) {
                    localAddress = NetworkUtils.getIPv4Address(mContext);
                    AVSLog.i("IP: " + localAddress);
                }
                mAlexaCommsJNI.updateNetworkConnectivity(connected, localAddress);
            });
        }


        private void notifyNativeCallRinging(NativeCallDirection direction, String phoneNumber) {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() ->
                    mAlexaCommsJNI.notifyNativeCallRinging(
                            direction, phoneNumber));
        }


        private void notifyNativeCallActivated() {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() -> mAlexaCommsJNI.notifyNativeCallActivated());
        }


        private void notifyNativeCallTerminated() {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() -> mAlexaCommsJNI.notifyNativeCallTerminated());
        }


        private void muteOther() {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() -> mAlexaCommsJNI.muteOther());
        }


        private void unmuteOther() {
            if (mHandler == null) {
                return;
            }
            mHandler.post(() -> mAlexaCommsJNI.unmuteOther());
        }
    }


    private class CommsNativeCallHandler extends NativeCallObserver {
        private static final int AUTO_CALL_WAIT_TIME = 1500;
        private Handler mHandler = new Handler();

        private CommsNativeCallHandler(Context context) {
            super(context);
        }


        @Override
        protected void onCallStateChanged(int state, String ongoingCallNumber, String activeCallNumber) {
            // Any state change cancels a pending auto-dial timeout.
            mHandler.removeCallbacksAndMessages(null);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    AVSLog.i("System call state changed: CALL_STATE_IDLE");
                    // Termination is reported only while registered and only if a ringing or
                    // active call was known. The local state goes to NO_CALL in every case.
                    if (isInitialized() && (mNativeCallState == NativeCallState.CALLSTATE_RINGING ||
                            mNativeCallState == NativeCallState.CALLSTATE_ACTIVE)) {
                        mCommsAsyncHandler.notifyNativeCallTerminated();
                    }
                    notifyNativeCallStateChanged(NativeCallState.CALLSTATE_NO_CALL);
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    AVSLog.i("System call state changed: CALL_STATE_RINGING");
                    if (isInitialized()) {
                        // A phone call takes priority, so any ongoing A2A call is stopped first.
                        if (mA2ACallState == SipUserAgentState.ACTIVE
                                || mA2ACallState == SipUserAgentState.OUTBOUND_LOCAL_RINGING
                                || mA2ACallState == SipUserAgentState.TRYING
                                || mA2ACallState == SipUserAgentState.INVITED
                                || mA2ACallState == SipUserAgentState.OUTBOUND_PROVIDER_RINGING
                                || mA2ACallState == SipUserAgentState.INBOUND_RINGING) {
                            mAlexaCommsJNI.stopCall();
                        }
                        if (mNativeCallState != NativeCallState.CALLSTATE_NO_CALL) {
                            AVSLog.w("Multi native calls coming!");
                        }
                        mCommsAsyncHandler.notifyNativeCallRinging(NativeCallDirection.CALLDIRECTION_INCOMING,
                                activeCallNumber);
                    }
                    notifyNativeCallStateChanged(NativeCallState.CALLSTATE_RINGING);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AVSLog.i("System call state changed: CALL_STATE_OFFHOOK");
                    if (isInitialized()) {
                        if (mA2ACallState == SipUserAgentState.ACTIVE
                                || mA2ACallState == SipUserAgentState.OUTBOUND_LOCAL_RINGING
                                || mA2ACallState == SipUserAgentState.TRYING
                                || mA2ACallState == SipUserAgentState.INVITED
                                || mA2ACallState == SipUserAgentState.OUTBOUND_PROVIDER_RINGING
                                || mA2ACallState == SipUserAgentState.INBOUND_RINGING) {
                            mAlexaCommsJNI.stopCall();
                        }
                        // active call state contains two parts: incoming, outgoing:
                        //      incoming call: idle -> ringing -> offhook -> idle
                        //      outgoing call: idle -> offhook -> idle
                        // so ignore notify if there is an incoming call.
                        if (mNativeCallState == NativeCallState.CALLSTATE_RINGING || isNativeCallPreparing) {
                            mCommsAsyncHandler.notifyNativeCallActivated();
                        } else {
                            mCommsAsyncHandler.notifyNativeCallRinging(NativeCallDirection.CALLDIRECTION_UNKNOWN,
                                    activeCallNumber);
                            mCommsAsyncHandler.notifyNativeCallActivated();
                        }
                    }
                    notifyNativeCallStateChanged(NativeCallState.CALLSTATE_ACTIVE);
                    break;
            }
        }


        private void startOutcomeCallTimer(final String phoneNumber) {
            mHandler.postDelayed(
                    () -> {
                        AVSLog.w("Auto call " + phoneNumber + " failed, should tap screen on phone.");
                        isNativeCallPreparing = false;
                        mCommsAsyncHandler.notifyNativeCallTerminated();
                    },
                    AUTO_CALL_WAIT_TIME);
        }
    }

}
