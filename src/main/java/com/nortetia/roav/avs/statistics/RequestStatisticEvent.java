package com.nortetia.roav.avs.statistics;

/**
 * 过程请求指标。
 */
public class RequestStatisticEvent {

    /**
     * 分析名称。
     */
    public String name;

    /**
     * 分析请求状态码。
     */
    public int code;

    /**
     * 开始时间。
     */
    public long startTime;

    /**
     * 结束时间。
     */
    public long endTime;

    /**
     * 错误信息。
     */
    public String message;

    public RequestStatisticEvent(String name) {
        this.name = name;
        // The start time is stamped at construction; endTime stays 0 until set by the caller.
        this.startTime = System.currentTimeMillis();
    }
}
