package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import rx.Subscriber;

/**
 * Base for one connection channel: connect and disconnect report their outcome to an Rx
 * subscriber, and state changes go to an optional listener tagged with getName().
 */
public abstract class ChargeConnectionStrategy {
  protected final Context mContext;
  protected final BTManager mBTManager;
  private ChargerConnectionListener mChargerConnectionListener;

  public ChargeConnectionStrategy(Context context, ChargerConnectionListener listener) {
    mContext = context;
    mChargerConnectionListener = listener;
    mBTManager = BTManager.getInstance(context);
  }

  public abstract void connect(BluetoothDevice remoteDevice,
      Subscriber<BluetoothDevice> subscriber);

  public abstract void disconnect(BluetoothDevice remoteDevice,
      Subscriber<BluetoothDevice> subscriber);

  /**
   * Used as a key in maps and in listener callbacks, so it should be unique and stable for each
   * instance.
   */
  public abstract String getName();

  public void subscribeConnectionState() {
  }

  public void unsubscribeConnectionState() {
  }

  protected void notifyConnected(BluetoothDevice remoteDevice) {
    BTLog.i(getName() + ":notifyConnected device = " + remoteDevice);
    if (mChargerConnectionListener != null) {
      mChargerConnectionListener.onConnected(getName(), remoteDevice);
    }
  }

  protected void notifyConnecting(BluetoothDevice remoteDevice) {
    BTLog.i(getName() + ":notifyConnecting device = " + remoteDevice);
    if (mChargerConnectionListener != null) {
      mChargerConnectionListener.onConnecting(getName(), remoteDevice);
    }
  }

  protected void notifyDisconnected(BluetoothDevice remoteDevice) {
    BTLog.i(getName() + ":notifyDisconnected device = " + remoteDevice);
    if (mChargerConnectionListener != null) {
      // Disconnects reported here are always marked as not made by the user.
      mChargerConnectionListener.onDisconnected(getName(), remoteDevice, false);
    }
  }

  protected void notifyDisconnecting(BluetoothDevice remoteDevice) {
    BTLog.i(getName() + ":notifyDisconnecting device = " + remoteDevice);
    if (mChargerConnectionListener != null) {
      mChargerConnectionListener.onDisconnecting(getName(), remoteDevice, false);
    }
  }
}
