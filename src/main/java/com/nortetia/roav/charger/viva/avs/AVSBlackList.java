package com.nortetia.roav.charger.viva.avs;

import com.nortetia.roav.avs.api.audioplayer.PlayDirective;
import com.nortetia.roav.avs.api.speechsynthesizer.SpeakDirective;

public final class AVSBlackList {

    private static final String[] MUSIC_PLAY_RULES = {
        "Domain-Music"
    };

    private static final String[] CONTAIN_RULES = {
        "Communications:Calling"
    };

    public static boolean sayCalling(SpeakDirective speakDirective) {
        int length = CONTAIN_RULES.length;
        for (int i = 0; i < length; i++) {
            // A directive counts as calling when its token contains any listed substring; a null
            // token would throw here.
            if (speakDirective.token.contains(CONTAIN_RULES[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMusic(PlayDirective directive) {
        // Throws if the directive or its audioItem is null; only the id check handles null.
        return AVSBlackList.isMusic(directive.audioItem.audioItemId);
    }

    public static boolean isMusic(String audioItemId) {
        int length = MUSIC_PLAY_RULES.length;
        for (int i = 0; i < length; i++) {
            // A null audio item id is never music, so the method returns false instead of
            // throwing.
            if (audioItemId != null && audioItemId.contains(MUSIC_PLAY_RULES[i])) {
                return true;
            }
        }
        return false;
    }
}
