package com.nortetia.roav.avs.api.notifications;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.Asset;

public class SetIndicatorDirective extends Directive {
    public boolean playAudioIndicator;
    public boolean persistVisualIndicator;
    public Asset asset;

    /**
     * An asset is required only when audio is to play; a visual-only indicator is valid without
     * one.
     */
    public boolean isValid() {
        if(playAudioIndicator) {
            if(asset == null || !asset.isValid()) {
                return false;
            }
        }

        return true;
    }
}
