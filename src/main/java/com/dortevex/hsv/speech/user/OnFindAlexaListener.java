package com.dortevex.hsv.speech.user;

/**
 * Callback for a detected wakeup phrase. The event holds its begin and end times in milliseconds.
 */
public interface OnFindAlexaListener {
    void onFindAlexa(FindAlexaEvent findAlexaEvent);
}
