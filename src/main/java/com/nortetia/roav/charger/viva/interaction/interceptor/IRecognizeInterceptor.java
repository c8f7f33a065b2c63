package com.nortetia.roav.charger.viva.interaction.interceptor;

/**
 * Returns true to let recognition continue and false to reject it; implementations that reject
 * handle their own user feedback.
 */
public interface IRecognizeInterceptor {
    boolean intercept(int type);
}
