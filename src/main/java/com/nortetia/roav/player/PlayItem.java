package com.nortetia.roav.player;

public class PlayItem {
    public String url;
    public long offsetInMilliseconds;

    public PlayItem(String url, long offsetInMilliseconds) {
        this.url = url;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    public static PlayItem buildFromRaw(int resId) {
        return new PlayItem(Scheme.RESOURCE + ":///" + resId, 0);
    }

    /**
     * Only the last path segment survives playback, so pass a top-level asset name.
     */
    public static PlayItem buildFromAsserts(String asset) {
        return new PlayItem(Scheme.ASSET + ":///" + asset, 0);
    }
}
