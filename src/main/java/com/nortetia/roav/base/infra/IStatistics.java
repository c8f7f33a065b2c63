package com.nortetia.roav.base.infra;

/**
 * Statistics reporting contract covering screen, event, timing, custom-dimension and user-property
 * hits.
 */
public interface IStatistics {
    void addCustomStatistics(int index, String value);
    void addScreeStatistics(String screenName);
    void addScreeStatistics(String campaignUrl, String screenName);
    void addTimeStatistics(String category, long values, String name, String label);
    void addEventStatistics(String category, String action, String label, long value);
    void addEventStatistics(String category, String action);
    void addUserProperty(String name, String value);
    void dispatchNow();
}
