package com.nortetia.roav.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.bluetooth.util.BytesReceiver;
import com.nortetia.roav.bluetooth.util.Data;
import com.nortetia.roav.bluetooth.util.DataSender;
import com.nortetia.roav.bluetooth.util.IntReceiver;
import com.nortetia.roav.bluetooth.util.Receiver;
import com.nortetia.roav.bluetooth.util.StringReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Class for operations on a Data stream on the Bluetooth Peripheral.
 */

public final class BLECommunicator {

    /**
     * Standard descriptor UUID that enables notifications on a characteristic.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Interceptors run in insertion order; the first one returning false stops the chain and the
     * data is not queued.
     */
    public interface DataSentInterceptor {
        /**
         * 拦截发送的数据。
         * @param data 需要发送的数据。
         * @return 是否还继续（true：返回给其他Interceptor处理。 false：BLECommunicator将不处理该数据
         */
        boolean intercept(Data data);
    }

    private DataSender mDataSender;
    private BluetoothGattCharacteristic mCharacteristic;
    private BluetoothGatt mGatt;
    private List<Receiver> mDataReceivers;
    private String mCharacteristicUUID;

    private List<DataSentInterceptor> mInterceptors;

    /**
     * One instance serves one characteristic UUID; all sends and drops through the shared sender
     * are keyed by it.
     */
    public BLECommunicator(String uuid, DataSender dataSender) {
        mCharacteristicUUID = uuid;
        mDataSender = dataSender;
        mDataReceivers = new ArrayList<>();
        mInterceptors = new ArrayList<>();
    }

    /**
     * 当存在服务端的Gatt服务和类型时，才是可用，可进行通信。
     * @return A boolean which tells if the connected peripheral is Available for Communication
     */
    public boolean isAvailable() {
        // Both are set only by onGattChanged or a matching receive, so this is false until a
        // connection is reported.
        return mGatt != null && mCharacteristic != null;
    }

    public void sendString(String message) {
        sendData(new Data(0, message));
    }

    /**
     * Receivers are deduplicated by equals, so registering twice still delivers once.
     */
    public synchronized void receiveString(StringReceiver receiver) {
        if (!mDataReceivers.contains(receiver)) {
            mDataReceivers.add(receiver);
        }
    }

    public void sendInt(int value) {
        sendData(new Data(1, value));
    }

    public synchronized void receiveInt(IntReceiver receiver) {
        if (!mDataReceivers.contains(receiver)) {
            mDataReceivers.add(receiver);
        }
    }

    public synchronized void sendBytes(byte[] data) {
        sendData(new Data(2, data));
    }

    public synchronized void receiveBytes(BytesReceiver receiver) {
        if (!mDataReceivers.contains(receiver)) {
            mDataReceivers.add(receiver);
        }
    }

    /**
     * 取消订阅某个消息
     * @param receiver 消息订阅者
     */
    public synchronized void drop(Receiver receiver) {
        mDataReceivers.remove(receiver);
    }

    /**
     * 取消订阅该CharacteristicUUID的全部消息，同时清空待发指令
     */
    public synchronized void dropAll() {
        mDataReceivers.clear();
        // Also discards commands still queued for this characteristic in the sender.
        mDataSender.drop(mCharacteristicUUID);
    }

    public void addInterceptor(DataSentInterceptor interceptor) {
        if (!mInterceptors.contains(interceptor)) {
            mInterceptors.add(interceptor);
        }
    }

    public void removeInterceptor(DataSentInterceptor interceptor) {
        if (mInterceptors.contains(interceptor)) {
            mInterceptors.remove(interceptor);
        }
    }

    private void sendData(Data data) {
        boolean proceed = true;
        // Not synchronized, unlike the receiver methods; adding interceptors while sending from
        // another thread is not guarded.
        for (DataSentInterceptor interceptor : mInterceptors) {
            if (!interceptor.intercept(data)) {
                proceed = false;
                break;
            }
        }
        if (proceed) {
            mDataSender.enqueue(mCharacteristicUUID, data);
        }
    }

    public int getNeedSendDataSize() {
        if (mDataSender == null) {
            return 0;
        } else {
            return mDataSender.getNeedSendDataSize(mCharacteristicUUID);
        }
    }

    public void onGattChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        BTLog.i("onGattChanged" + mCharacteristicUUID  + " mgatt:" + (mGatt == null) + "mCharacteristic" + (mCharacteristic == null));
        mGatt = gatt;
        mCharacteristic = characteristic;
        mDataSender.updateGatt(gatt, characteristic);
        // The notification-enable write is put ahead of anything already queued so replies to
        // those commands can be received; it is skipped when the connection is cleared with nulls.
        if (gatt != null && characteristic != null) {
            mDataSender.insertFirst(mCharacteristicUUID,
                    new Data(3, CLIENT_CHARACTERISTIC_CONFIG));
        }
    }

    public synchronized void onDataReceive(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return;
        }
        BTLog.i("[ble] receive: " + new String(characteristic.getValue()));
        BTLog.v("[ble] receive mCharacteristic" + (mCharacteristic == null));
        String serviceUUID = characteristic.getService().getUuid().toString();
        String characteristicUUID = characteristic.getUuid().toString();
        //判断下收到的消息，是属于哪个的，收到的UUID跟现在两个不一样
        if (!serviceUUID.equals(mCharacteristic.getService().getUuid().toString())) {
            return;
        }
        if (!characteristicUUID.equals(mCharacteristic.getUuid().toString())) {
            return;
        }
        // Each receiver gets the payload decoded by its own type: whole value as a string, first
        // byte as an unsigned 8-bit int, or raw bytes.
        for (Receiver receiver : mDataReceivers) {
            if (receiver instanceof StringReceiver) {
                //接受String
                String value = characteristic.getStringValue(0);
                receiver.onReceive(value);
            }
            if (receiver instanceof IntReceiver) {
                //接受Integer
                int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                receiver.onReceive(value);
            }
            if (receiver instanceof BytesReceiver) {
                byte[] values = characteristic.getValue();
                receiver.onReceive(values);
            }
        }
        // Keeps the latest gatt and characteristic objects once the UUIDs matched.
        mGatt = gatt;
        mCharacteristic = characteristic;
    }
}
