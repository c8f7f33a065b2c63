package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.nortetia.roav.bluetooth.SPPConnectionStateReceiver;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import rx.Subscriber;

public class CommandSPPConnectionStrategy extends ChargeConnectionStrategy {
  private CommandSPPConnectionReceiver mCommandSPPConnectionReceiver;

  public CommandSPPConnectionStrategy(Context context, ChargerConnectionListener listener) {
    super(context, listener);
  }

  /**
   * Already connected to this device completes at once. If another device holds command SPP, it is
   * disconnected first and its failure becomes a connect error.
   */
  @Override public void connect(final BluetoothDevice remoteDevice,
      final Subscriber<BluetoothDevice> subscriber) {
    final BTMemoryCache memoryCache = BTMemoryCache.INSTANCE;
    if (memoryCache.isCommandSPPConnected()) {
      if (TextUtils.equals(memoryCache.getCommandSPPConnectedDeviceAddress(),
          remoteDevice.getAddress())) {
        subscriber.onCompleted();
      } else {
        disconnectInternal(new Subscriber<BluetoothDevice>() {
          @Override public void onCompleted() {
            connectInternal(remoteDevice, subscriber);
          }

          @Override public void onError(Throwable e) {
            subscriber.onError(new ChargerConnectionException(
                "Another command spp device is connected, disconnect it occurs an error!"));
          }

          @Override public void onNext(BluetoothDevice bluetoothDevice) {

          }
        });
      }
    } else {
      connectInternal(remoteDevice, subscriber);
    }
  }

  @Override public void disconnect(BluetoothDevice remoteDevice,
      Subscriber<BluetoothDevice> subscriber) {
    final BTMemoryCache memoryCache = BTMemoryCache.INSTANCE;
    // Clears auto connect before the state checks, so even a call that does nothing turns auto
    // reconnect off.
    memoryCache.setCommandSPPAutoConnect(false);
    if (!memoryCache.isCommandSPPConnected()) {
      subscriber.onCompleted();
    } else if (!TextUtils.equals(memoryCache.getCommandSPPConnectedDeviceAddress(),
        remoteDevice.getAddress())) {
      subscriber.onCompleted();
    } else {
      disconnectInternal(subscriber);
    }
  }

  private void connectInternal(BluetoothDevice remoteDevice,
      final Subscriber<BluetoothDevice> subscriber) {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
    // Registered before the service starts so the state broadcast cannot be missed; the receiver
    // unregisters itself on its first final outcome.
    mContext.registerReceiver(new CommandSPPConnectReceiver(mContext, subscriber), intentFilter);

    Intent intent = new Intent(mContext, CommandSPPService.class);
    intent.putExtra("serverDevice", remoteDevice);
    // Must match the UUID the state receivers are built with, or their callbacks do not fire for
    // this link.
    intent.putExtra("serverUUID", "8c850801-0101-10de-8a39-0880200c9a77");
    // 100: connect server
    intent.putExtra("action", 100);
    // From Android O on, apps may not start a background service freely, so the foreground variant
    // is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mContext.startForegroundService(intent);
    } else {
      mContext.startService(intent);
    }
  }

  private void disconnectInternal(final Subscriber<BluetoothDevice> subscriber) {
    final BTMemoryCache memoryCache = BTMemoryCache.INSTANCE;
    memoryCache.setCommandSPPAutoConnect(false);
    // Registered before the disconnect command is sent so the resulting state broadcast cannot be
    // missed.
    mContext.registerReceiver(new CommandSPPDisconnectReceiver(mContext, subscriber),
        getConnectionIntentFilter());

    Intent intent = new Intent(mContext, CommandSPPService.class);
    // 101: disconnect server
    intent.putExtra("action", 101);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mContext.startForegroundService(intent);
    } else {
      mContext.startService(intent);
    }
  }

  private IntentFilter getConnectionIntentFilter() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
    return intentFilter;
  }

  /**
   * Calling this twice without unsubscribing replaces the field and leaves the first receiver
   * registered.
   */
  @Override public void subscribeConnectionState() {
    mCommandSPPConnectionReceiver = new CommandSPPConnectionReceiver();
    mContext.registerReceiver(mCommandSPPConnectionReceiver, getConnectionIntentFilter());
  }

  @Override public void unsubscribeConnectionState() {
    if (mCommandSPPConnectionReceiver != null) {
      mContext.unregisterReceiver(mCommandSPPConnectionReceiver);
    }
    mCommandSPPConnectionReceiver = null;
  }

  @Override public String getName() {
    return "CommandSPP-Strategy";
  }

  /**
   * Single use: it ends the subscriber and unregisters itself on the first disconnect success or
   * failure.
   */
  private static class CommandSPPDisconnectReceiver extends SPPConnectionStateReceiver {
    private Context mContext;
    private Subscriber<BluetoothDevice> mSubscriber;

    private CommandSPPDisconnectReceiver(Context context, Subscriber<BluetoothDevice> subscriber) {
      super("8c850801-0101-10de-8a39-0880200c9a77");
      mContext = context;
      mSubscriber = subscriber;
    }

    @Override public void onDisconnected(BluetoothDevice remoteDevice) {
      super.onConnected(remoteDevice);
      BTLog.i("cmd onDisconnected");
      mSubscriber.onCompleted();
      mContext.unregisterReceiver(this);
    }

    @Override public void onDisconnectFail(BluetoothDevice remoteDevice) {
      super.onDisconnectFail(remoteDevice);
      BTLog.i("cmd onDisconnectFail");
      mSubscriber.onError(new ChargerConnectionException("Command SPP disconnects failed!"));
      mContext.unregisterReceiver(this);
    }
  }

  /**
   * Single use: a connect completes the subscriber, and a disconnect or connect failure ends it
   * with an error; in each case it unregisters itself.
   */
  private static class CommandSPPConnectReceiver extends SPPConnectionStateReceiver {
    private Context mContext;
    private Subscriber<BluetoothDevice> mSubscriber;

    private CommandSPPConnectReceiver(Context context, Subscriber<BluetoothDevice> subscriber) {
      super("8c850801-0101-10de-8a39-0880200c9a77");
      mContext = context;
      mSubscriber = subscriber;
    }

    @Override public void onConnected(BluetoothDevice remoteDevice) {
      super.onConnected(remoteDevice);
      BTLog.i("cmd onConnected");
      mSubscriber.onCompleted();
      mContext.unregisterReceiver(this);
    }

    @Override public void onDisconnected(BluetoothDevice remoteDevice) {
      super.onDisconnected(remoteDevice);
      BTLog.i("cmd onDisconnected");
      mSubscriber.onError(new ChargerConnectionException("Command SPP connects failed!"));
      mContext.unregisterReceiver(this);
    }

    @Override public void onConnectedFail(BluetoothDevice remoteDevice) {
      super.onConnectedFail(remoteDevice);
      BTLog.i("cmd onConnectedFail");
      mSubscriber.onError(new ChargerConnectionException("Command SPP connects failed!"));
      mContext.unregisterReceiver(this);
    }
  }

  /**
   * Long lived receiver that passes every command SPP state change to the strategy's listener
   * until unsubscribeConnectionState().
   */
  private class CommandSPPConnectionReceiver extends SPPConnectionStateReceiver {
    private CommandSPPConnectionReceiver() {
      super("8c850801-0101-10de-8a39-0880200c9a77");
    }

    @Override public void onConnected(BluetoothDevice remoteDevice) {
      notifyConnected(remoteDevice);
    }

    @Override public void onConnecting(BluetoothDevice remoteDevice) {
      notifyConnecting(remoteDevice);
    }

    @Override public void onDisconnected(BluetoothDevice remoteDevice) {
      notifyDisconnected(remoteDevice);
    }

    @Override public void onDisconnecting(BluetoothDevice remoteDevice) {
      notifyDisconnecting(remoteDevice);
    }
  }
}
