package com.nortetia.roav.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Opens a GATT client connection over the LE transport with auto-connect off. On older platforms
 * it does this through reflection, because the public API there has no transport parameter.
 */
public class BLEConnectionUtils {

	private static final Object[] EMPTY_OBJ_ARRAY = new Object[]{};
	private static Field mAutoConnectField;
	private static Method connectMethod;
	private static Method getBluetoothManagerMethod;
	private static Method getBluetoothGattMethod;
	private static Constructor gattConstructor;

	/**
	 * Returns the new client object. If a reflective step throws, it falls back to the public call
	 * without a transport.
	 */
	public static BluetoothGatt openGattBackgroundConnection(Context context, BluetoothDevice bluetoothDevice,BluetoothGattCallback bluetoothGattCallback) {
		BluetoothGatt bluetoothGatt;
		// API 23 added connectGatt with a transport argument, so this branch needs no reflection.
		if (Build.VERSION.SDK_INT >= 23) {//Android6.0以上用后台连接
			bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
		} else {//Android6.0以下用反射的方法
			try {
				/**
				 * new BluetoothGatt(){@BluetoothManager{@BluetoothAdapter.IBluetoothManager.getBluetoothGatt()}}
				 */
				// 1. Get BluetoothAdapter
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// 2. Get method "getBluetoothManager" in BluetoothAdapter class
				if (getBluetoothManagerMethod == null) {
					// Reflected members are cached in static fields, so each lookup happens only
					// once per process.
					getBluetoothManagerMethod = BluetoothAdapter.class.getDeclaredMethod("getBluetoothManager");
				}
				// Accessibility is switched on just for this call and switched back off
				// afterwards.
				getBluetoothManagerMethod.setAccessible(true);
				Object bluetoothManager = getBluetoothManagerMethod.invoke(bluetoothAdapter, EMPTY_OBJ_ARRAY);
				getBluetoothManagerMethod.setAccessible(false);

				// 3. Get method "getBluetoothGatt" in BluetoothManager class
				if (getBluetoothGattMethod == null) {
					// The returned manager is a binder interface, so its gatt getter is looked up
					// on that interface class.
					getBluetoothGattMethod = Class.forName("android.bluetooth.IBluetoothManager").getDeclaredMethod("getBluetoothGatt");
				}
				Object iBluetoothGatt = getBluetoothGattMethod.invoke(bluetoothManager, EMPTY_OBJ_ARRAY);

				// 4. Gets the constructor of the BluetoothGatt class，
				if(gattConstructor == null) {
					// The hidden constructor takes a Context, the IBluetoothGatt binder, the
					// device and an int transport, in that order.
					gattConstructor = BluetoothGatt.class.getDeclaredConstructor(Context.class, Class.forName("android.bluetooth.IBluetoothGatt"), BluetoothDevice.class, Integer.TYPE);
				}
				gattConstructor.setAccessible(true);
				// 5. Creates the instance of the BluetoothGatt class.
				bluetoothGatt = (BluetoothGatt) gattConstructor.newInstance(context, iBluetoothGatt, bluetoothDevice, BluetoothDevice.TRANSPORT_LE);
				gattConstructor.setAccessible(false);

				// 6. set mAutoConnect=false
				if (mAutoConnectField == null) {
					// The object was built without going through connectGatt, so the auto-connect
					// flag is set here directly.
					mAutoConnectField = BluetoothGatt.class.getDeclaredField("mAutoConnect");
				}
				mAutoConnectField.setAccessible(true);
				// false asks for a direct connection rather than waiting in the background for the
				// device to appear.
				mAutoConnectField.set(bluetoothGatt, false);
				mAutoConnectField.setAccessible(false);

				// 7. Calls the BluetoothGatt class's connect method into the method
				if (connectMethod == null) {
					connectMethod = BluetoothGatt.class.getDeclaredMethod("connect", Boolean.class, BluetoothGattCallback.class);
				}
				connectMethod.setAccessible(true);
				// This call starts the connection. The callback argument is what later delivers
				// connection state and GATT events.
				connectMethod.invoke(bluetoothGatt, false, bluetoothGattCallback);
				connectMethod.setAccessible(false);
			} catch (Exception e) {
				//反射连接失败,则使用原来的连接方法连接
				bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
			}
		}
		// On API 23 and above this value comes straight from connectGatt.
		return bluetoothGatt;
	}
}
