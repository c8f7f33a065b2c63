package com.nortetia.roav.charger.viva.interaction.interceptor;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.config.ActionLock;
import com.nortetia.roav.charger.viva.tracker.Tracker;

import java.util.Arrays;

/**
 * viva lock interceptor for recognize
 */
public class RecognizeLockInterceptor implements IRecognizeInterceptor {

    @Override
    public boolean intercept(@IRecognizeListener.RecognizeMode int recognizeMode) {
        // A null answer means no lock is held for code 4, so recognition goes ahead.
        String[] query = ActionLock.queryLock(4);
        if (null == query) {
            return true;
        }
        // Locked: report and log who holds the lock, then veto this recognition.
        Tracker.sendEvent("Wakeup_Reject_Locked");
        AVSLog.e("recognize locked by " + Arrays.toString(query));
        return false;
    }
}
