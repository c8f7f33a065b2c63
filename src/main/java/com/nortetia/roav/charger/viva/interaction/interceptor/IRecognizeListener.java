package com.nortetia.roav.charger.viva.interaction.interceptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the recognition modes an interceptor is asked about.
 */
public interface IRecognizeListener {

    /**
     * The engine a recognition runs on: 0 AVS, 1 Nuance, 2 AVS and Nuance combined.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RecognizeMode {
    }
}
