package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionException;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Runs several child strategies as one connection: the command SPP strategy connects first, then
 * every other child connects in parallel, and the whole counts as connected only when both data
 * and command SPP report connected.
 */
public abstract class BaseModeConnectionStrategyV2 extends ChargeConnectionStrategy {
  private static final String TAG = "BaseStrategy:";
  private final List<ChargeConnectionStrategy> mConnectionStrategies;
  private static final int MAX_RECONNECT_COUNT = 2;
  /**
   * Counts failed child disconnects within one disconnect call; reset to zero at the start of each
   * call.
   */
  int disconnectErrorCount = 0;
  /**
   * Retry count per child, keyed by getName(), so child names must be unique or two children share
   * one budget.
   */
  private HashMap<String, Integer> reconnectCountMap = new HashMap<>();

  public BaseModeConnectionStrategyV2(Context context, ChargerConnectionListener listener) {
    // The composite passes no listener to its base, so its own notify methods report nothing;
    // children report through the wrapper instead.
    super(context, null);
    mConnectionStrategies = createConnectionStrategiesInternal(context, listener);
  }

  private List<ChargeConnectionStrategy> createConnectionStrategiesInternal(Context context,
      ChargerConnectionListener listener) {
    // The wrapper sits between the children and the caller's listener so that the caller hears
    // onConnected only once every child has connected.
    ChargerConnectionWrapper connectionWrapper = new ChargerConnectionWrapper(listener);
    List<ChargeConnectionStrategy> strategies = createConnectionStrategies(context,
        connectionWrapper);
    // Must run after the children exist, because the wrapper takes the child count from this list.
    connectionWrapper.setChargeConnectionStrategyList(strategies);
    return strategies;
  }

  /**
   * A null subscriber returns silently with nothing done; a null device or disabled Bluetooth
   * fails at once without touching any child.
   */
  @Override public void connect(final BluetoothDevice device,
      final Subscriber<BluetoothDevice> subscriber) {
    if (subscriber == null) return;

    if (device == null) {
      subscriber.onError(new ChargerConnectionException("Remote device is null!"));
      return;
    }

    if (!mBTManager.isBTEnable()) {
      subscriber.onError(new ChargerConnectionException("Phone bluetooth is not available!"));
      return;
    }
    //connect command spp first
    List<ChargeConnectionStrategy> firstConnectStrategy;
    List<ChargeConnectionStrategy> delayConnectStrategy = new ArrayList<>();
    firstConnectStrategy = new ArrayList<>();
    // Runs after the second group finishes and checks the cache again, because a child can
    // complete and then drop before the group ends.
    Subscriber<ChargeConnectionStrategy> delaySubscriber =
        new Subscriber<ChargeConnectionStrategy>() {
          @Override public void onCompleted() {
            BTMemoryCache memoryCache = BTMemoryCache.INSTANCE;
            boolean isConnected =
                memoryCache.isDataSPPConnected() && memoryCache.isCommandSPPConnected();
            if (isConnected) {
              // Auto reconnect is switched on only after both channels were seen connected
              // together.
              memoryCache.setCommandSPPAutoConnect(true);
              memoryCache.setDataSPPAutoConnect(true);
              BTLog.e(getName() + " is connected!");
              subscriber.onCompleted();
            } else {
              BTLog.e(getName() + " connect failed. It has a quick disconnection");
              subscriber.onError(new Throwable("It has a quick disconnection"));
            }
          }

          @Override public void onError(Throwable e) {
            subscriber.onError(e);
          }

          @Override public void onNext(ChargeConnectionStrategy strategy) {

          }
        };
    // 重连次数置零
    reconnectCountMap.clear();
    // 第一组只有一个commandSPP，其他是第二组
    for (final ChargeConnectionStrategy strategy : mConnectionStrategies) {
      reconnectCountMap.put(strategy.getName(), 0);
      if (strategy instanceof CommandSPPConnectionStrategy)
        firstConnectStrategy.add(strategy);
      else
        delayConnectStrategy.add(strategy);
    }

    // The second group starts only after the first completes, so if command SPP fails for good the
    // other children are never tried.
    realConnect(firstConnectStrategy, device, new Subscriber<ChargeConnectionStrategy>() {
      @Override public void onCompleted() {
        realConnect(delayConnectStrategy, device, delaySubscriber);
      }

      @Override public void onError(Throwable e) {
        subscriber.onError(e);
      }

      @Override public void onNext(ChargeConnectionStrategy strategy) {

      }
    });
  }

  /**
   * Connects the given children in parallel through flatMap; the first child that runs out of
   * retries ends the whole group with its error, and an empty list completes at once.
   */
  private void realConnect(List<ChargeConnectionStrategy> strategies, BluetoothDevice device,
      Subscriber<ChargeConnectionStrategy> subscriber) {
    Observable.from(strategies)
        .flatMap(new Func1<ChargeConnectionStrategy, Observable<ChargeConnectionStrategy>>() {
          @Override public Observable<ChargeConnectionStrategy> call(
              ChargeConnectionStrategy strategy) {
            return Observable.create(
                strategySubscriber -> strategy.connect(device, new Subscriber<BluetoothDevice>() {
                  @Override public void onCompleted() {
                    strategySubscriber.onNext(strategy);
                    strategySubscriber.onCompleted();
                  }

                  @Override public void onError(Throwable e) {
                    BTLog.e("flatMap:" + (e == null ? "e = null" : e.getMessage()));
                    // Assumes the name was put in the map by connect(); with MAX_RECONNECT_COUNT 2
                    // a child makes up to 3 attempts before its error goes on.
                    int count = reconnectCountMap.get(strategy.getName()) + 1;
                    if (count <= MAX_RECONNECT_COUNT) {
                      BTLog.e(TAG
                          + strategy.getName()
                          + " the "
                          + count
                          + " times reconnect");
                      reconnectCountMap.put(strategy.getName(), count);
                      // Retries with this same subscriber, so a later failure comes back here and
                      // counts against the same budget.
                      strategy.connect(device, this);
                    } else {
                      strategySubscriber.onError(e);
                    }
                  }

                  @Override public void onNext(BluetoothDevice bluetoothDevice) {
                  }
                }));
          }
        })
        .subscribe(new Subscriber<ChargeConnectionStrategy>() {
          @Override public void onCompleted() {
            subscriber.onCompleted();
          }

          @Override public void onError(Throwable e) {
            subscriber.onError(e);
            BTLog.e("this connect event " + " subscribe onError");
          }

          @Override public void onNext(ChargeConnectionStrategy strategy) {
            subscriber.onNext(strategy);
            BTLog.e(strategy.getName() + " is connected!");
          }
        });
  }

  @Override public void disconnect(final BluetoothDevice device,
      final Subscriber<BluetoothDevice> subscriber) {
    if (subscriber == null) return;

    if (device == null) {
      subscriber.onError(new ChargerConnectionException("Remote device is null!"));
      return;
    }
    if (!mBTManager.isBTEnable()) {
      subscriber.onCompleted();
      return;
    }

    // A child's disconnect error counts as success unless every child has failed; with 3 children,
    // only the third error fails the call.
    disconnectErrorCount = 0;
    Observable.from(mConnectionStrategies)
        .flatMap(new Func1<ChargeConnectionStrategy, Observable<ChargeConnectionStrategy>>() {
          @Override public Observable<ChargeConnectionStrategy> call(
              ChargeConnectionStrategy strategy) {
            return Observable.create(strategySubscriber -> {
              Subscriber<BluetoothDevice> strategyDisconnectSubscriber =
                  new Subscriber<BluetoothDevice>() {
                    @Override public void onCompleted() {
                      strategySubscriber.onNext(strategy);
                      strategySubscriber.onCompleted();
                    }

                    @Override public void onError(Throwable e) {
                      disconnectErrorCount++;
                      BTLog.e(
                          strategy.getName() + ":disconnect onError,disconnectErrorCount = "
                              + disconnectErrorCount);
                      // Only the child whose error brings the count up to the number of children
                      // passes that error on.
                      if (disconnectErrorCount >= mConnectionStrategies.size()) {
                        strategySubscriber.onError(e);
                        BTLog.e(":all disconnect Error");
                      } else {
                        strategySubscriber.onNext(strategy);
                        strategySubscriber.onCompleted();
                      }
                    }

                    @Override public void onNext(BluetoothDevice device) {
                    }
                  };
              strategy.disconnect(device, strategyDisconnectSubscriber);
            });
          }
        })
        .subscribe(new Subscriber<ChargeConnectionStrategy>() {
          @Override public void onCompleted() {
            subscriber.onCompleted();
            BTLog.i(getName() + " is disconnected!");
          }

          @Override public void onError(Throwable e) {
            subscriber.onError(e);
            BTLog.wtf(e);
          }

          @Override public void onNext(ChargeConnectionStrategy strategy) {
            BTLog.i(strategy.getName() + " is disconnected!");
          }
        });
  }

  @Override public void subscribeConnectionState() {
    CollectionUtils.forEach(mConnectionStrategies,
        ChargeConnectionStrategy::subscribeConnectionState);
  }

  @Override public void unsubscribeConnectionState() {
    CollectionUtils.forEach(mConnectionStrategies,
        ChargeConnectionStrategy::unsubscribeConnectionState);
  }

  protected abstract List<ChargeConnectionStrategy> createConnectionStrategies(Context context,
      ChargerConnectionListener listener);

  private static class ChargerConnectionWrapper implements ChargerConnectionListener {
    private final ChargerConnectionListener mListener;
    private final Map<String, Object> mConnectionModels;
    private final Object mConnectionModel;
    private int mConnectionCount;

    private ChargerConnectionWrapper(ChargerConnectionListener listener) {
      mListener = listener;
      mConnectionModels = new HashMap<>();
      mConnectionModel = new Object();
    }

    private void setChargeConnectionStrategyList(
        List<ChargeConnectionStrategy> chargeConnectionStrategyList) {
      // Expected number of modules; onConnected is passed on only once the map holds at least this
      // many names.
      mConnectionCount = chargeConnectionStrategyList.size();
      // This fills the map with every name at the start, so the size check in onConnected already
      // holds and a later onConnected passes through until onDisconnected removes a name.
      CollectionUtils.forEach(chargeConnectionStrategyList,
          strategy -> mConnectionModels.put(strategy.getName(), mConnectionModel));
    }

    @Override public void onConnected(String name, BluetoothDevice device) {
      //标记已连接的模块
      mConnectionModels.put(name, mConnectionModel);
      //所有模块都已经连接的情况下才提示连接成功
      if (mConnectionModels.size() >= mConnectionCount) {
        BTLog.i(name + ":onConnected device = " + device);
        mListener.onConnected(name, device);
      }
    }

    @Override public void onConnecting(String name, BluetoothDevice device) {

    }

    @Override public void onDisconnected(String name, BluetoothDevice device, boolean byUser) {
      BTLog.i(name + ":onDisconnected device = " + device);
      //移除已连接的模块
      mConnectionModels.remove(name);
      //任何一个模块断开都要提示断开连接
      mListener.onDisconnected(name, device, byUser);
    }

    @Override public void onDisconnecting(String name, BluetoothDevice device, boolean byUser) {

    }
  }
}
