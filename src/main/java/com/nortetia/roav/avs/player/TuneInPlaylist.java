package com.nortetia.roav.avs.player;

import java.util.List;

/**
 * Holds the resolved stream URLs; the list is shared, not copied.
 */
public class TuneInPlaylist {
    public List<String> urls;
    public TuneInPlaylist(List<String> urls) {
        this.urls = urls;
    }
}
