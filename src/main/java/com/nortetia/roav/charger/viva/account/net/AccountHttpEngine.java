package com.nortetia.roav.charger.viva.account.net;

import com.nortetia.roav.network.OkHttpEngine;

import java.util.concurrent.TimeUnit;

/**
 * The one engine all account requests go through; its client has 30-second timeouts.
 */
public class AccountHttpEngine extends OkHttpEngine {

    private static final int TIME_OUT_IN_SECONDS = 30;

    private static volatile AccountHttpEngine sInstance;

    private AccountHttpEngine() {
        super(builder -> builder.connectTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .build());
    }

    public static AccountHttpEngine getInstance() {
        if (sInstance == null) {
            synchronized (AccountHttpEngine.class) {
                if (sInstance == null) {
                    sInstance = new AccountHttpEngine();
                }
            }
        }
        return sInstance;
    }
}
