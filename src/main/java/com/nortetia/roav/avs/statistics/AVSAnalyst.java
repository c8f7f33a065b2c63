package com.nortetia.roav.avs.statistics;

/**
 * 统计指标
 */
public interface AVSAnalyst {

    /**
     * 统计。
     *
     * @param statisticEvent 事件
     */
    void analyze(RequestStatisticEvent statisticEvent);
}
