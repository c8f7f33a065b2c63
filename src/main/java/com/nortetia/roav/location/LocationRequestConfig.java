package com.nortetia.roav.location;

import java.io.Serializable;

/**
 * 定位请求配置，作为Intent extra "LOCATION_REQUEST_CONFIG" 传给 {@link MultiLocationService}。
 * <p>
 * strategy: 0 = Google power-saving, 1 = basic GPS, 2 = Google high accuracy.
 * A timeout of 0 never restarts the engine; retryAfterTimeOut needs a positive timeout.
 */
public class LocationRequestConfig implements Serializable {
    private long interval;
    private long timeout;
    private int minDistance;
    private int strategy;
    private boolean retryAfterTimeOut;

    private LocationRequestConfig() {
    }

    public long getInterval() {
        return interval;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public boolean isRetryAfterTimeOut() {
        return retryAfterTimeOut;
    }

    /**
     * Unset values stay 0 or false.
     */
    public static class Builder {
        private final LocationRequestConfig config = new LocationRequestConfig();

        /**
         * 请求间隔时间，单位ms
         */
        public Builder interval(long interval) {
            config.interval = interval;
            return this;
        }

        /**
         * 无定位回调的超时时间，单位ms
         */
        public Builder timeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        /**
         * 最小距离，单位m
         */
        public Builder minDistance(int minDistance) {
            config.minDistance = minDistance;
            return this;
        }

        public Builder strategy(int strategy) {
            config.strategy = strategy;
            return this;
        }

        /**
         * 超时后是否切换或重启定位引擎
         */
        public Builder retryAfterTimeOut(boolean retryAfterTimeOut) {
            config.retryAfterTimeOut = retryAfterTimeOut;
            return this;
        }

        public LocationRequestConfig build() {
            return config;
        }
    }
}
