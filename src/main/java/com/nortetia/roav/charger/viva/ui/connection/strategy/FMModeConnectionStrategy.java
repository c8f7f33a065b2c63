package com.nortetia.roav.charger.viva.ui.connection.strategy;

import android.content.Context;

import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * FM mode needs both the command and data SPP channels.
 */
public class FMModeConnectionStrategy extends BaseModeConnectionStrategyV2 {


    public FMModeConnectionStrategy(Context context, ChargerConnectionListener chargerConnectionListener) {
        super(context, chargerConnectionListener);
    }

    @Override
    protected List<ChargeConnectionStrategy> createConnectionStrategies(Context context, ChargerConnectionListener l) {
        // The list order is the order in which the base class is given the strategies, with
        // command SPP ahead of data SPP.
        List<ChargeConnectionStrategy> chargeConnectionStrategies = new ArrayList<>();
        chargeConnectionStrategies.add(new CommandSPPConnectionStrategy(context, l));
        chargeConnectionStrategies.add(new DataSPPConnectionStrategy(context, l));
        return chargeConnectionStrategies;
    }

    @Override
    public String getName() {
        return "FM Mode";
    }
}
