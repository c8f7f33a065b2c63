package com.nortetia.roav.bluetooth.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Per-characteristic FIFO queues of outgoing writes. Only one GATT operation is in flight at a
 * time, gated by mReadyForSendFlag.
 */
public class DataSender {

    /**
     * Cleared after each write is issued. It must be set again by nextDataSendForce or
     * resetSendFlag, or nothing further is sent.
     */
    private boolean mReadyForSendFlag = true;
    private Map<String, Deque<Data>> mDataSendQueue = new HashMap<>();
    private Map<String, BluetoothGattCharacteristic> mGattCharacteristics = new HashMap<>();
    private BluetoothGatt mGatt;

    private Handler mMainThreadHandler;

    public DataSender() {
        this.mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Appends to the tail and sends straight away if idle.
     */
    public void enqueue(String uuid, Data data) {
        BTLog.i("enqueue :" + data);
        if (!mDataSendQueue.containsKey(uuid)) {
            mDataSendQueue.put(uuid, new ArrayDeque<Data>());
        }
        mDataSendQueue.get(uuid).add(data);
        nextDataSendOrWait();
    }

    /**
     * Places the item at the head of its own queue. Across queues, order is still decided by
     * timestamp.
     */
    public void insertFirst(String uuid, Data data) {
        BTLog.i("insertFirst :" + data);
        if (!mDataSendQueue.containsKey(uuid)) {
            mDataSendQueue.put(uuid, new ArrayDeque<Data>());
        }
        mDataSendQueue.get(uuid).addFirst(data);
        nextDataSendOrWait();
    }

    /**
     * A null gatt forgets all characteristics. Queued data stays and waits for a new gatt.
     */
    public void updateGatt(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacteristic) {
        this.mGatt = gatt;
        if (gatt == null) {
            mGattCharacteristics.clear();
        } else {
            if (gattCharacteristic != null) {
                mGattCharacteristics.put(gattCharacteristic.getUuid().toString(), gattCharacteristic);
            }
        }
    }

    /**
     * Call this when the previous GATT operation completes, so the next item goes out.
     */
    public void nextDataSendForce() {
        BTLog.i("nextDataSendForce");
        mReadyForSendFlag = true;
        nextDataSendOrWait();
    }

    public void resetSendFlag() {
        mReadyForSendFlag = true;
    }

    public void drop(String uuid) {
        if (mDataSendQueue.containsKey(uuid)) {
            mDataSendQueue.get(uuid).clear();
        }
    }

    private void nextDataSendOrWait() {
        Log.d(BTLog.TAG, "nextDataSendOrWait ");
        if (!mReadyForSendFlag) {
            return;
        }

        if (mGatt == null) {
            return;
        }

        // Queues whose UUID has no registered characteristic are skipped and keep their data.
        if (mDataSendQueue.isEmpty() || mGattCharacteristics.isEmpty()) {
            return;
        }

        BTLog.i("mDataSendQueue size " + mDataSendQueue.size());

        // search for the chara with the smallest timestamp data
        BluetoothGattCharacteristic characteristic = null;
        Data data = null;
        for (String uuid : mDataSendQueue.keySet()) {

            if (!mGattCharacteristics.containsKey(uuid)) {
                continue;
            }

            BluetoothGattCharacteristic chara = mGattCharacteristics.get(uuid);
            if (chara == null) {
                continue;
            }
            Log.d(BTLog.TAG, "nextDataSendOrWait + chara: " + uuid + "size" + mDataSendQueue.get(uuid).size());

            Data d = mDataSendQueue.get(uuid).peekFirst();
            if (d == null) {
                continue;
            }
            Log.d(BTLog.TAG, "data=" + d);

            // A strict less-than means that on equal timestamps the first queue in HashMap
            // iteration order wins.
            if (data == null || d.timeInMilliseconds < data.timeInMilliseconds) {
                data = d;
                characteristic = chara;
            }
        }

        if (data == null) {
            Log.d("nextDataSendOrWait", "data2Sent == null");
            return;
        }

        // Matches by identity, so only the chosen head item is removed.
        for (String uuid : mDataSendQueue.keySet()) {
            Deque<Data> list = mDataSendQueue.get(uuid);
            if (data == list.peekFirst()) {
                list.removeFirst();
                break;
            }
        }

        writeData(characteristic, data);
    }

    private void writeData(final BluetoothGattCharacteristic characteristic, Data data) {
        switch (data.type) {
            case Data.TYPE_STRING:
                characteristic.setValue((String) data.value);
                BTLog.i("[ble] send string : " + data + "uid:" + characteristic.getUuid());
                break;
            case Data.TYPE_INT:
                // Writes a single unsigned byte at offset 0. Values above 255 do not fit this
                // format.
                characteristic.setValue((Integer) data.value, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                BTLog.i("[ble] send: int" + data + "uid:" + characteristic.getUuid());
                break;
            case Data.TYPE_BYTES:
                characteristic.setValue((byte[]) data.value);
                BTLog.i("[ble] send: bytes" + data + "uid:" + characteristic.getUuid());
                break;
            case Data.TYPE_NOTIFICATION:
                // Notification items enable the notification locally and then write
                // ENABLE_NOTIFICATION_VALUE to the descriptor whose UUID is held in value.
                mGatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor =
                        characteristic.getDescriptor((UUID) data.value);
                if (descriptor == null) {
                    BTLog.i("[ble] send descriptor is null " + characteristic.getUuid());
                    // With no descriptor, nothing is pending, so the next item is sent at once.
                    nextDataSendForce();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mGatt.writeDescriptor(descriptor);
                // The descriptor write is issued on the calling thread, unlike characteristic
                // writes.
                mReadyForSendFlag = false;
                BTLog.i("[ble] send: notify" + characteristic.getUuid());
                return;
            default:
                BTLog.i("[ble] send: notify not the type");
                break;
        }
        // The characteristic write runs on the main thread. mGatt is checked again because it may
        // be cleared before a posted runnable runs.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mGatt != null) {
                    mGatt.writeCharacteristic(characteristic);
                }
            }
        });
        // Set even when the write is only posted, so no second write starts before completion.
        mReadyForSendFlag = false;
    }

    /**
     * Runs inline when already on the main thread, so ordering is kept without an extra post.
     */
    private void runOnUIThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mMainThreadHandler.post(runnable);
        }
    }

    /**
     * Unknown UUIDs count as 0.
     */
    public int getNeedSendDataSize(String ServiceUUID) {
        if (mDataSendQueue == null) {
            return 0;
        }
        Deque<Data> queue = mDataSendQueue.get(ServiceUUID);
        if (queue == null) {
            return 0;
        }
        return queue.size();
    }

    /**
     * Empties the queues but keeps their keys and the send flag.
     */
    public void clearData() {
        for (Map.Entry<String, Deque<Data>> queueEntry : mDataSendQueue.entrySet()) {
            Queue<Data> dataQueue = queueEntry.getValue();
            if (dataQueue == null) {
                continue;
            }
            dataQueue.clear();
        }
    }
}
