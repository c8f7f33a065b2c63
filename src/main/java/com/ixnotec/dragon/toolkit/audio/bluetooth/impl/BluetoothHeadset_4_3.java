package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Wraps the platform headset profile through reflection so the class loads even where these APIs
 * are absent; every method handle below may be null and callers check before invoking.
 */
public class BluetoothHeadset_4_3 {

	protected static final String HEADSET_CLASSNAME = "android.bluetooth.BluetoothHeadset";
	protected static final String LISTENER_CLASSNAME = "android.bluetooth.BluetoothProfile$ServiceListener";
	protected static final String ADAPTER_CLASSNAME = "android.bluetooth.BluetoothAdapter";
	protected static final String PROFILE_CLASSNAME = "android.bluetooth.BluetoothProfile";
	protected static final String DEVICE_CLASSNAME = "android.bluetooth.BluetoothDevice";

	private static final Method getConnectionStateMethod;
	private static final Method getConnectedDevicesMethod;

	private static final Method connectMethod;
	private static final Method disconnectMethod;
	private static final Method startScoMethod;
	private static final Method stopScoMethod;

	private static final Method getProfileProxyMethod;
	private static final Method closeProfileProxyMethod;

	private static final Class<?> serviceListenerClass;
	private static final int headsetProfile;

	public static final String ACTION_STATE_CHANGED;
	public static final String ACTION_AUDIO_STATE_CHANGED;

	public static final String EXTRA_STATE;
	public static final String EXTRA_AUDIO_STATE;

	public static final int STATE_DISCONNECTED;
	public static final int STATE_CONNECTING;
	public static final int STATE_CONNECTED;

	public static final int AUDIO_STATE_DISCONNECTED;
	public static final int AUDIO_STATE_CONNECTED;
	public static final int AUDIO_STATE_CONNECTING;


	static {
		// Get class references from strings
		Reflection reflector = new Reflection();
		Class<?> headsetClass = reflector.getClassForName(HEADSET_CLASSNAME);
		Class<?> listenerClass = reflector.getClassForName(LISTENER_CLASSNAME);
		Class<?> profileClass = reflector.getClassForName(PROFILE_CLASSNAME);

		// Get methods and field values
		// ReflectionFactory methods return null instead of throwing if a class or method is not found
		getConnectionStateMethod = reflector.getMethod(headsetClass, "getConnectionState", BluetoothDevice.class);
		getConnectedDevicesMethod = reflector.getMethod(headsetClass, "getConnectedDevices");

		connectMethod = reflector.getMethod(headsetClass, "connect", BluetoothDevice.class);
		disconnectMethod = reflector.getMethod(headsetClass, "disconnect", BluetoothDevice.class);

		startScoMethod =  ReflectionFactory.
				getMethodFromStrings(HEADSET_CLASSNAME, "startScoUsingVirtualVoiceCall", DEVICE_CLASSNAME);
		stopScoMethod =  ReflectionFactory.
				getMethodFromStrings(HEADSET_CLASSNAME, "stopScoUsingVirtualVoiceCall", DEVICE_CLASSNAME);

		getProfileProxyMethod =  ReflectionFactory.
				getMethodFromStrings(ADAPTER_CLASSNAME, "getProfileProxy",
						"android.content.Context", LISTENER_CLASSNAME, "int");
		closeProfileProxyMethod =  ReflectionFactory.
				getMethod(ADAPTER_CLASSNAME, "closeProfileProxy", int.class, profileClass);

		serviceListenerClass = listenerClass;
		// Unboxing here throws during class initialization if the field lookup returns null, so a
		// missing BluetoothProfile makes the whole class unusable.
		headsetProfile = (Integer) reflector.getFieldValue(profileClass, "HEADSET");

		ACTION_STATE_CHANGED = (String) reflector.getFieldValue(headsetClass, "ACTION_CONNECTION_STATE_CHANGED");
		ACTION_AUDIO_STATE_CHANGED = (String) reflector.getFieldValue(headsetClass, "ACTION_AUDIO_STATE_CHANGED");

		EXTRA_STATE = (String) reflector.getFieldValue(headsetClass, "EXTRA_STATE");
		// EXTRA_AUDIO_STATE reads the same "EXTRA_STATE" field as EXTRA_STATE, so both keys are
		// the same string.
		EXTRA_AUDIO_STATE = (String) reflector.getFieldValue(headsetClass, "EXTRA_STATE");

		STATE_DISCONNECTED = (Integer) reflector.getFieldValue(profileClass,"STATE_DISCONNECTED");
		STATE_CONNECTING = (Integer) reflector.getFieldValue(profileClass,"STATE_CONNECTING");
		STATE_CONNECTED = (Integer) reflector.getFieldValue(profileClass,"STATE_CONNECTED");

		AUDIO_STATE_DISCONNECTED = (Integer) reflector.getFieldValue(headsetClass,"STATE_AUDIO_DISCONNECTED");
		AUDIO_STATE_CONNECTED = (Integer) reflector.getFieldValue(headsetClass,"STATE_AUDIO_CONNECTED");
		AUDIO_STATE_CONNECTING = (Integer) reflector.getFieldValue(headsetClass,"STATE_AUDIO_CONNECTING");
	}

	/**
	 * Simplified callback delivered on the thread that created this object, carrying only success
	 * or failure instead of the platform profile and proxy.
	 */
	public interface ServiceListener {
		public abstract void onServiceConnected(boolean success);

		public abstract void onServiceDisconnected();
	}

	/**
	 * Created on the constructing thread, so that thread needs a Looper and all listener callbacks
	 * run there.
	 */
	Handler handler = new Handler();
	private Runnable connectedRunnable = new Runnable() {
		@Override
		public void run() {
			serviceListener.onServiceConnected(true);
		}
	};

	private Runnable connectFailedRunnable = new Runnable() {
		@Override
		public void run() {
			serviceListener.onServiceConnected(false);
		}
	};

	private Runnable disconnectedRunnable = new Runnable() {
		@Override
		public void run() {
			serviceListener.onServiceDisconnected();
		}
	};

	private BluetoothAdapter adapter;
	private ServiceListener serviceListener;
	private Object headsetProxy;

	/**
	 * Probably should fail if the serviceListenerClass is null.
	 */
	public BluetoothHeadset_4_3(Context context, ServiceListener serviceListener) {
		adapter = BluetoothAdapter.getDefaultAdapter();
		this.serviceListener = serviceListener;
		// The platform listener interface is only known at runtime, so a dynamic proxy implements
		// it; onServiceConnected(int, BluetoothProfile) puts the headset proxy in args[1].
		Object onServiceCallbackProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {serviceListenerClass}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				logInfo("onService_Callback: method.getName() is <" + method.getName() + ">");
				if ( method.getName().equals("onServiceConnected") ) {
					headsetProxy = args[1];
					logInfo("onServiceConnected: mBluetoothHeadset<" + headsetProxy + ">");
					// A null proxy is reported as a failed connection rather than a connected
					// service.
					if ( null == headsetProxy ) {
						handler.post(connectFailedRunnable);
					} else {
						handler.post(connectedRunnable);
					}
				} else if ( method.getName().equals("onServiceDisconnected") ) // onServiceDisconnected()
				{
					headsetProxy = null;
					logInfo("onServiceDisconnected: mBluetoothHeadset<" + headsetProxy + ">");
					handler.post(disconnectedRunnable);
				}
				return null;
			}
		});

		// Get the proxy. Error if the adapter or method can't be found, or it returns false.
		try {
			// Unboxing throws if getProfileProxy returns null; a null adapter or a false result
			// aborts construction.
			if( null == adapter || !(Boolean) getProfileProxyMethod.invoke(adapter, context,
					onServiceCallbackProxy, headsetProfile) )
			{
				throw new RuntimeException("Failed to get BT profile proxy");
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException("IllegalAccessException calling sGetProfileProxy");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("InvocationTargetException calling sGetProfileProxy");
		}
	}


	/**
	 * Returns false when the method is missing, the proxy is not yet connected, or the call
	 * throws; errors are printed, not rethrown.
	 */
	public boolean connectHeadset(BluetoothDevice device) {
		boolean result = false;
		try {
			if (connectMethod != null) {
				result = (Boolean) connectMethod.invoke(headsetProxy, device);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public void disconnectHeadset() {
		try {
			if (disconnectMethod != null) {
				// The method handle was looked up with a BluetoothDevice parameter, so this call
				// without one does not match it and ends in the catch.
				disconnectMethod.invoke(headsetProxy);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void disconnectHeadset(BluetoothDevice device) {
		try {
			if (disconnectMethod != null) {
				disconnectMethod.invoke(headsetProxy, device);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Returns only the first connected device, or null when there is none or the service is not
	 * connected.
	 */
	public BluetoothDevice getConnectedDevice() {
		BluetoothDevice result = null;
		try {
			if(null != headsetProxy && null != getConnectedDevicesMethod) {
				@SuppressWarnings("unchecked")
				List<BluetoothDevice> list = (List<BluetoothDevice>) getConnectedDevicesMethod.invoke(headsetProxy);
				if (list != null && list.size() > 0) {
					result = list.get(0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Falls back to STATE_DISCONNECTED when no device is connected or the query fails.
	 */
	public int getState() {
		int result = STATE_DISCONNECTED;
		BluetoothDevice device = null;
		try {
			device = getConnectedDevice();
			if(null != headsetProxy && null != device) {
				result = (Integer) getConnectionStateMethod.invoke(headsetProxy, device);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		logInfo("getState: state = <" + result + ">, device = <" + (device == null? null:device.getName())
				+ ">, mBluetoothHeadset = <" + headsetProxy + ">");
		return result;
	}

	public boolean startVoiceRecognition() {
		boolean result = false;
		try {
			// No null check on the method handle; a missing method ends as a caught exception and
			// false.
			result = (Boolean) startScoMethod.invoke(headsetProxy, getConnectedDevice());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public boolean stopVoiceRecognition() {
		boolean result = false;
		try {
			result =  (Boolean) stopScoMethod.invoke(headsetProxy, getConnectedDevice());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Releases the profile proxy only if the service connected; failures are logged and swallowed.
	 */
	public void close() {
		logDebug("close()");
		try {
			if (null != headsetProxy && null != adapter) {
				logDebug("close(), calling closeProfileProxy()");
				closeProfileProxyMethod.invoke(adapter, headsetProfile, headsetProxy);
			}
		} catch (Exception ex) {
			// Caught Exceptions include IllegalAccess, IllegalArgument, and InvocationTarget
			logDebug("close(), exception()");
			ex.printStackTrace();
		}
	}

	private static void logDebug(String msg) {
		Log.d(BluetoothHeadset_4_3.class.getSimpleName(), msg);
	}

	private static void logInfo(String msg) {
		Log.i(BluetoothHeadset_4_3.class.getSimpleName(), msg);
	}
}
