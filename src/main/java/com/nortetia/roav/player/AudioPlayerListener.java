package com.nortetia.roav.player;

/**
 * Callbacks for one play session; every method receives the source string passed to play().
 */
public interface AudioPlayerListener {
    /**
     * 准备播放
     *
     * @param dataSourceUri           音频数据源uri
     * @param atOffsetInMilliseconds  拖动播放的进度
     */
    void onPlayPrepare(String dataSourceUri, long atOffsetInMilliseconds);

    /**
     * 播放开始
     *
     * @param dataSourceUri 音频数据源uri
     */
    void onPlayStart(String dataSourceUri);

    /**
     * 播放中的状态上报
     *
     * @param dataSourceUri      音频数据源uri
     * @param durationInMsec     音频时长
     * @param positionInMsec     播放位置
     * @param bufferedPercentage 已缓冲的百分比，本地文件默认100
     */
    void onPlay(String dataSourceUri, long durationInMsec, long positionInMsec, int bufferedPercentage);

    /**
     * 暂停播放
     *
     * @param dataSourceUri 音频数据源uri
     */
    void onPlayPause(String dataSourceUri);

    /**
     * 暂停后继续播放
     *
     * @param dataSourceUri 音频数据源uri
     */
    void onPlayResume(String dataSourceUri);

    /**
     * 播放停止
     *
     * @param dataSourceUri 音频数据源uri
     */
    void onPlayStop(String dataSourceUri);

    /**
     * 播放出错
     *
     * @param dataSourceUri 音频数据源uri
     * @param exception     音频错误
     */
    void onPlayError(String dataSourceUri, Exception exception);
}
