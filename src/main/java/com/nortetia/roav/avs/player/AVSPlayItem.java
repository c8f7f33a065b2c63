package com.nortetia.roav.avs.player;

import com.nortetia.roav.player.PlayItem;

/**
 * A play item carrying a caller-defined tag, which is handed back with every listener event for
 * the matching URL.
 */
public class AVSPlayItem extends PlayItem {

    public Object tag;

    public AVSPlayItem(String url, long offsetInMilliseconds) {
        this(url, offsetInMilliseconds, null);
    }

    public AVSPlayItem(PlayItem playItem, Object tag) {
        this(playItem.url, playItem.offsetInMilliseconds, tag);
    }

    public AVSPlayItem(String url, long offsetInMilliseconds, Object tag) {
        super(url, offsetInMilliseconds);
        this.tag = tag;
    }
}
