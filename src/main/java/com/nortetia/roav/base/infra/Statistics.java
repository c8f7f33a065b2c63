package com.nortetia.roav.base.infra;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nortetia.roav.base.RUNMODE;

import java.util.HashMap;
import java.util.Map;

public class Statistics {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static Statistics instance;
    private Map<RUNMODE, Tracker> mTrackers = new HashMap<>();
    private GoogleAnalytics analytics;

    /** Singleton */
    private Statistics() { }
    public static Statistics getInstance() {
        // 双重检查
        if (instance == null){
            synchronized (Statistics.class){
                if(instance == null){
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any hit is sent, since trackers and analytics are created here. One tracker
     * is made per mode in tids, all sharing client id cid.
     */
    public void build(Context context, int period, String cid, Map<RUNMODE, String> tids) {
        analytics = GoogleAnalytics.getInstance(context);
        // period is the local dispatch interval passed straight to GoogleAnalytics, in seconds.
        analytics.setLocalDispatchPeriod(period);
        for(RUNMODE mode : tids.keySet()) {
            String tid = tids.get(mode);
            Tracker mTracker = analytics.newTracker(tid);
            mTracker.setClientId(cid);
            mTracker.enableAdvertisingIdCollection(true);
            mTrackers.put(mode, mTracker);
        }
    }

    /**
     * Picks the tracker for the mode current at call time. There is no tracker for a mode absent
     * from tids.
     */
    private Tracker getTracker() {
        return mTrackers.get(RUNMODE.current);
    }

    /**
     * 屏幕统计
     * @param screeName 屏幕名称
     */
    public void addScreeStatistics(String screeName) {
        Tracker mTracker = getTracker();
        mTracker.setScreenName(screeName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * 屏幕统计
     * @param campaignUrl 广告url地址
     * @param screeName 屏幕名称
     */
    public void addScreeStatistics(String campaignUrl, String screeName) {
        Tracker mTracker = getTracker();
        mTracker.setScreenName(screeName);
        // Campaign parameters are parsed from the URL into the screen-view hit.
        mTracker.send((new HitBuilders.ScreenViewBuilder()).setCampaignParamsFromUrl(campaignUrl).build());
    }

    public void addCustomStatistics(int index, String dimension) {
    }

    public void addTimeStatistics(String category, long values, String name, String label) {
    }

    /**
     * 事件统计
     * @param category 分类 例如"界面操作"
     * @param action 操作 例如"按钮点击"
     * @param label 标签 例如"日历页面-添加按钮"
     * @param value 值 例如"360"
     */
    public void addEventStatistics(String category, String action, String label, long value) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        // Null fields are left unset rather than sent as empty.
        if(category != null) eventBuilder.setCategory(category);
        if(action != null) eventBuilder.setAction(action);
        if(label != null) eventBuilder.setLabel(label);
        eventBuilder.setValue(value);
        Tracker tracker = getTracker();
        tracker.send(eventBuilder.build());
    }

    public void addEventStatistics(String category, String action) {
        // Sends with no label and a value of 0.
        addEventStatistics(category, action, null, 0);
    }

    public void dispatchNow() {
        // Sends queued hits immediately instead of waiting for the dispatch period.
        analytics.dispatchLocalHits();
    }
}
