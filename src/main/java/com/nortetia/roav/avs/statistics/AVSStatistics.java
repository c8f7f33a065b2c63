package com.nortetia.roav.avs.statistics;

import com.nortetia.roav.avs.api.comms.SipClientEvent;

/**
 * 指标推送
 */
public final class AVSStatistics {

    /**
     * Dispatcher
     */
    private static AVSAnalyst sAVSAnalyst;

    /**
     * 设置分析推送者
     *
     * @param avsAnalyst {@link AVSAnalyst}
     */
    public static void setAnalyst(AVSAnalyst avsAnalyst) {
        sAVSAnalyst = avsAnalyst;
    }

    /**
     * 推送请求状态指标。
     *
     * @param requestStatisticEvent {@link RequestStatisticEvent}
     */
    public static void post(RequestStatisticEvent requestStatisticEvent) {
        String name = requestStatisticEvent.name;
        // Events named after SipClientEvent, and events with no name, are dropped before reaching
        // the analyst.
        if (name != null && !name.equals(SipClientEvent.class.getSimpleName())) {
            // The analyst is read into a local once so a concurrent setAnalyst cannot turn it null
            // between the check and the call.
            AVSAnalyst analyst = sAVSAnalyst;
            if (analyst != null) {
                analyst.analyze(requestStatisticEvent);
            }
        }
    }
}
