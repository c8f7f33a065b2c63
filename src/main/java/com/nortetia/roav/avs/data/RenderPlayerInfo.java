package com.nortetia.roav.avs.data;

import com.nortetia.roav.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Player card data; all fields may be null, and the helpers below tolerate missing content, art or
 * controls.
 */
public final class RenderPlayerInfo implements Serializable {
    public String audioItemId;
    public Content content;
    public ArrayList<Control> controls;

    public static class Content implements Serializable {
        public Image art;
        public String header;
        public String headerSubtext1;
        public String title;
        public String titleSubtext1;
        public String titleSubtext2;
        public long mediaLengthInMilliseconds;
        public Provider provider;

        public static class Provider implements Serializable {
            public Image logo;
            public String name;
        }
    }

    public static class Control implements Serializable {
        public boolean enabled;
        public Name name;
        public boolean selected;
        public String type;

        public enum Name {
            PLAY_PAUSE,
            NEXT,
            PREVIOUS
        }
    }

    /**
     * Returns the largest art URL, trying x-large, large, medium, small, x-small in that order,
     * with size matched case-insensitively.
     */
    public String findArtImage() {
        if (content == null) {
            return null;
        }

        // Guards against a null or empty source list, so the get(0) fallback below cannot go out
        // of range.
        if (content.art == null || CollectionUtils.isEmpty(content.art.sources)) {
            return null;
        }

        for (Image.Source source : content.art.sources) {
            if (source.url != null && source.size != null && source.size.toLowerCase().equals("x-large")) {
                return source.url;
            }
        }

        for (Image.Source source : content.art.sources) {
            if (source.url != null && source.size != null && source.size.toLowerCase().equals("large")) {
                return source.url;
            }
        }

        for (Image.Source source : content.art.sources) {
            if (source.url != null && source.size != null && source.size.toLowerCase().equals("medium")) {
                return source.url;
            }
        }

        for (Image.Source source : content.art.sources) {
            if (source.url != null && source.size != null && source.size.toLowerCase().equals("small")) {
                return source.url;
            }
        }

        for (Image.Source source : content.art.sources) {
            if (source.url != null && source.size != null && source.size.toLowerCase().equals("x-small")) {
                return source.url;
            }
        }

        // No source had a known size, so the first entry's url is returned even if it is null.
        return content.art.sources.get(0).url;
    }

    public boolean canPreviousControl() {
        return canControl(Control.Name.PREVIOUS);
    }

    public boolean canNextControl() {
        return canControl(Control.Name.NEXT);
    }

    public boolean canPlayPauseControl() {
        return canControl(Control.Name.PLAY_PAUSE);
    }

    /**
     * True only when a non-null control with this name is also enabled.
     */
    private boolean canControl(Control.Name name) {
        if (CollectionUtils.isEmpty(controls)) {
            return false;
        }

        for (Control control : controls) {
            if (control != null && control.enabled && control.name == name) {
                return true;
            }
        }
        return false;
    }

    public boolean showPreviousControl() {
        return showControl(Control.Name.PREVIOUS);
    }

    public boolean showNextControl() {
        return showControl(Control.Name.NEXT);
    }

    /**
     * Unlike canControl, this ignores enabled: a present but disabled control is still shown.
     */
    private boolean showControl(Control.Name name) {
        if (CollectionUtils.isEmpty(controls)) {
            return false;
        }

        for (Control control : controls) {
            if (control != null && control.name == name) {
                return true;
            }
        }
        return false;
    }
}
