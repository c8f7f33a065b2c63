package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.content.Context;

import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Treats a device as connected in BT mode only when both the command SPP and the data SPP channels
 * are connected.
 */
public class BTModeConnectionStrategy extends BaseModeConnectionStrategyV2 {

    public BTModeConnectionStrategy(Context context, ChargerConnectionListener connectionListener) {
        super(context, connectionListener);
    }

    @Override
    protected List<ChargeConnectionStrategy> createConnectionStrategies(Context context, ChargerConnectionListener connectionListener) {
        List<ChargeConnectionStrategy> result = new ArrayList<>();
        result.add(new CommandSPPConnectionStrategy(context, connectionListener));
        result.add(new DataSPPConnectionStrategy(context, connectionListener));
        return result;
    }

    @Override
    public String getName() {
        return "BT Mode";
    }
}
