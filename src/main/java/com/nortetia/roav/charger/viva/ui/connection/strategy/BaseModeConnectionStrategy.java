package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Runs several child strategies as one mode: connect and disconnect succeed only after every child
 * succeeds, and the first child error fails the whole request.
 */
public abstract class BaseModeConnectionStrategy extends ChargeConnectionStrategy {
    private final List<ChargeConnectionStrategy> mConnectionStrategies;

    public BaseModeConnectionStrategy(Context context, ChargerConnectionListener connectionListener) {
        // No listener is passed to the base class; connection events reach the listener only
        // through the wrapper built for the children.
        super(context, null);
        mConnectionStrategies = createConnectionStrategiesInternal(context, connectionListener);
    }

    private List<ChargeConnectionStrategy> createConnectionStrategiesInternal(Context context, ChargerConnectionListener listener) {
        ChargerConnectionWrapper wrapper = new ChargerConnectionWrapper(listener);
        List<ChargeConnectionStrategy> strategies = createConnectionStrategies(context, wrapper);
        // Set after the children are created, because the count is the list size. The wrapper
        // waits for this many distinct signals before reporting connected.
        wrapper.setConnectionCount(strategies.size());
        return strategies;
    }

    protected abstract List<ChargeConnectionStrategy> createConnectionStrategies(Context context, ChargerConnectionListener connectionListener);

    @Override
    public void connect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        if (subscriber == null) {
            return;
        }
        if (device == null) {
            subscriber.onError(new ChargerConnectionException("Remote device is null!"));
            return;
        }
        if (!mBTManager.isBTEnable()) {
            subscriber.onError(new ChargerConnectionException("Phone bluetooth is not available!"));
            return;
        }
        // flatMap starts every child at once. Any child error ends the merged stream, and
        // remaining child results are dropped.
        Observable.from(mConnectionStrategies)
                .flatMap(new Func1<ChargeConnectionStrategy, Observable<ChargeConnectionStrategy>>() {
                    @Override
                    public Observable<ChargeConnectionStrategy> call(final ChargeConnectionStrategy connectionStrategy) {
                        return Observable.create(new Observable.OnSubscribe<ChargeConnectionStrategy>() {
                            @Override
                            public void call(final Subscriber<? super ChargeConnectionStrategy> subscriber) {
                                connectionStrategy.connect(device, new Subscriber<BluetoothDevice>() {
                                    @Override
                                    public void onCompleted() {
                                        subscriber.onNext(connectionStrategy);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onNext(BluetoothDevice bluetoothDevice) {
                                    }
                                });
                            }
                        });
                    }
                }).subscribe(new Subscriber<ChargeConnectionStrategy>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
                BTMemoryCache cache = BTMemoryCache.INSTANCE;
                // Auto-connect for both SPP channels is enabled only after every child has
                // connected.
                cache.setCommandSPPAutoConnect(true);
                cache.setDataSPPAutoConnect(true);
                BTLog.i(getName() + " is connected!");
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
                BTLog.wtf(e);
            }

            @Override
            public void onNext(ChargeConnectionStrategy connectionStrategy) {
                BTLog.e(connectionStrategy.getName() + " is connected!");
            }
        });
    }

    @Override
    public void disconnect(final BluetoothDevice device, final Subscriber<BluetoothDevice> subscriber) {
        if (subscriber == null) {
            return;
        }
        if (device == null) {
            subscriber.onError(new ChargerConnectionException("Remote device is null!"));
            return;
        }
        // With Bluetooth off, nothing can stay connected, so disconnect reports success.
        if (!mBTManager.isBTEnable()) {
            subscriber.onCompleted();
            return;
        }
        Observable.from(mConnectionStrategies)
                .flatMap(new Func1<ChargeConnectionStrategy, Observable<ChargeConnectionStrategy>>() {
                    @Override
                    public Observable<ChargeConnectionStrategy> call(final ChargeConnectionStrategy connectionStrategy) {
                        return Observable.create(new Observable.OnSubscribe<ChargeConnectionStrategy>() {
                            @Override
                            public void call(final Subscriber<? super ChargeConnectionStrategy> subscriber) {
                                connectionStrategy.disconnect(device, new Subscriber<BluetoothDevice>() {
                                    @Override
                                    public void onCompleted() {
                                        subscriber.onNext(connectionStrategy);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onNext(BluetoothDevice bluetoothDevice) {
                                    }
                                });
                            }
                        });
                    }
                }).subscribe(new Subscriber<ChargeConnectionStrategy>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
                BTLog.i(getName() + " is disconnected!");
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
                BTLog.wtf(e);
            }

            @Override
            public void onNext(ChargeConnectionStrategy connectionStrategy) {
                BTLog.i(connectionStrategy.getName() + " is disconnected!");
            }
        });
    }

    @Override
    public void subscribeConnectionState() {
        CollectionUtils.forEach(mConnectionStrategies, ChargeConnectionStrategy::subscribeConnectionState);
    }

    @Override
    public void unsubscribeConnectionState() {
        CollectionUtils.forEach(mConnectionStrategies, ChargeConnectionStrategy::unsubscribeConnectionState);
    }

    /**
     * Hides per-child connect events until every child has reported connected. Example: with 2
     * children the first onConnected is held back and the second is forwarded. Disconnects are
     * always forwarded.
     */
    private static class ChargerConnectionWrapper implements ChargerConnectionListener {
        private final ChargerConnectionListener mListener;

        private final Map<String, Object> mConnectionModels;
        private final Object mConnectionModel;
        private int mConnectionCount;

        private ChargerConnectionWrapper(ChargerConnectionListener listener) {
            this.mListener = listener;
            this.mConnectionModels = new HashMap<>();
            this.mConnectionModel = new Object();
        }

        private void setConnectionCount(int connectionCount) {
            this.mConnectionCount = connectionCount;
        }

        @Override
        public void onConnected(String singal, BluetoothDevice device) {
            // Signals are kept by name in a map, so a repeated connect from the same child does
            // not count toward the total twice.
            mConnectionModels.put(singal, mConnectionModel);
            // Uses >= so that every further connect event is forwarded once the count is reached.
            if (mConnectionModels.size() >= mConnectionCount) {
                mListener.onConnected(singal, device);
            }
        }

        @Override
        public void onConnecting(String singal, BluetoothDevice device) {
            mListener.onConnecting(singal, device);
        }

        @Override
        public void onDisconnected(String singal, BluetoothDevice device, boolean fromUser) {
            // Removing the signal means the next reconnect must again wait for every child.
            mConnectionModels.remove(singal);
            mListener.onDisconnected(singal, device, fromUser);
        }

        @Override
        public void onDisconnecting(String singal, BluetoothDevice device, boolean fromUser) {
            mListener.onDisconnecting(singal, device, fromUser);
        }
    }
}
