package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Drives the headset through the reflective wrapper and turns its callbacks and broadcasts into
 * HeadsetStateListener events, with connection and audio states reported as 1 or 0.
 */
final class BluetoothHeadsetController extends Bluetooth {

	BluetoothHeadset headset;
	private BroadcastReceiver stateReceiver;
	private BluetoothHeadset.ServiceListener serviceListener;

	public BluetoothHeadsetController(Context context, HeadsetStateListener listener)
	{
		super(context,listener);
	}

	@Override
	protected void createHeadset() {
		Context lContext = this.mContext;
		// The listener is built once and reused when createHeadset runs again.
		if (this.serviceListener == null) {
			this.serviceListener = new BluetoothHeadset.ServiceListener() {
				@Override
				public void onServiceConnected(boolean success) {
					logDebug("onServiceConnected(), BluetoothHeadset service connected");
					logDebug("onServiceConnected(), mHeadset = " + headset + ", mListener = " + mListener);
					// A success flag with a null headset field is still reported as a failed
					// connection.
					if (headset != null && success ) {						
						mServiceConnected = true;
						// Reading the state before notifying lets onConnectionStateChanged report
						// a current value.
						mHeadsetConnected = headset.getState() == BluetoothHeadset.STATE_CONNECTED;
						if (mListener != null) {
							mListener.onServiceConnected(true);
							mListener.onConnectionStateChanged(getHeadsetState());
						}
					}
					else
					{
						if (mListener != null) {
							mListener.onServiceConnected(false);
						}

					}
				}
				@Override
				public void onServiceDisconnected() {
					logDebug("BluetoothHeadset service disconnected");
					if (mListener != null) {
						mListener.onServiceDisconnected();
					}
					mServiceConnected = false;
				}
			};
		}
		headset = new BluetoothHeadset(lContext, this.serviceListener);		
	}

	@Override
	public int getHeadsetState() {
		// Throws NullPointerException after close(), which sets headset to null.
		mHeadsetConnected = headset.getState() == BluetoothHeadset.STATE_CONNECTED;
		return mHeadsetConnected ? 1 : 0;
	}

	@Override
	public int getAudioState() {
		return mAudioConnected ? 1 : 0;
	}

	@Override
	public int getPlaybackStream()
	{
		int rval = Audio.VOICE_CALL_STREAM;
		try{
			Field jField = ReflectionFactory.getField("android.media.AudioManager", "STREAM_BLUETOOTH_SCO");
			// Falls back to the voice call stream if the field is missing, since getField returns
			// null and the exception is caught.
			rval = jField.getInt(null);
		}
		catch (Exception ex){
			Log.d("DMT-Bluetooth", "getPlaybackStream, problem finding field STREAM_BLUETOOTH_SCO in class AudioManager");
		}
		Log.d("DMT-Bluetooth", "getPlaybackStream returns = " + rval);
		return rval;
	}

	@Override
	public int getRecordingSource()
	{
		return Audio.DEFAULT_AUDIO_SOURCE;
	}

	@Override
	public boolean startBluetoothSco() {
		boolean retVal = headset.startVoiceRecognition();
		Log.d("DMT-Bluetooth", "mHeadset.startVoiceRecognition() returned " + retVal);

		return retVal;

	}
	@Override
	public void stopBluetoothSco() {
		boolean retVal = headset.stopVoiceRecognition();
		Log.d("DMT-Bluetooth", "mHeadset.stopVoiceRecognition() returned " + retVal);
	}

	@Override
	public void close() {
		Log.d("DMT-Bluetooth", "close()");
		// The flag is cleared first so a repeated close does not unregister twice.
		if (mStateReceiverRegistered) {
			mStateReceiverRegistered = false;
			mContext.unregisterReceiver(stateReceiver);
		}
		if (headset != null) {
			try {
				headset.close();
			} catch (Throwable ex) {
			}
			headset = null;
		}
	}

	@Override
	public String[] getBondedDevices() {
		BluetoothAdapter adapter = getBluetoothAdapter();
		if (adapter == null) {
			return null;
		}
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		if (bondedDevices == null) {
			return null;
		}
		String[] devices = new String[bondedDevices.size()];
		int i = 0;
		for (BluetoothDevice dev : bondedDevices) {
			String name = dev.getName();
			// Devices without a name are listed by address, so the array never holds null entries.
			devices[i++] = name != null ? name : dev.getAddress();
		}
		return devices;
	}
	
	@Override
	protected BroadcastReceiver getStateReceiver()
	{
		if (this.stateReceiver == null) {
			this.stateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Compared against the reflected constant; a null action would throw here.
					if (action.equals(BluetoothHeadset.ACTION_STATE_CHANGED)) {
						int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
						logDebug("Bluetooth state changed: " + state);
						boolean connected = state == BluetoothHeadset.STATE_CONNECTED;
						// Listeners are notified only on a change between connected and not
						// connected.
						if (mHeadsetConnected != connected) {
							mHeadsetConnected = connected;
							if (mListener != null) {
								mListener.onConnectionStateChanged(getHeadsetState());
							}
						}
					} else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
						// EXTRA_STATE and EXTRA_AUDIO_STATE hold the same key, so reading
						// EXTRA_STATE returns the audio state; -1 marks a missing extra.
						int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
						logDebug("Bluetooth audio state changed: " + state);
						// Values outside the three audio states are ignored, so an intent without
						// the extra leaves the state unchanged.
						if ((state == BluetoothHeadset.AUDIO_STATE_DISCONNECTED)
								|| (state == BluetoothHeadset.AUDIO_STATE_CONNECTED)
								|| (state == BluetoothHeadset.AUDIO_STATE_CONNECTING)) {
							boolean connected = state == BluetoothHeadset.AUDIO_STATE_CONNECTED;
							if (mAudioConnected != connected) {
								mAudioConnected = connected;
								
								if (mListener != null) {
									mListener.onAudioStateChanged(getAudioState());
								}
							}
						}
					}
				}
			};
		}
		return stateReceiver;
	}

	@Override
	protected IntentFilter createFilter()
	{
		IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
		return intentFilter;
	}
}
