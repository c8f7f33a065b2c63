package com.nortetia.roav.charger.viva.voice;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Pooled items: obtain reuses released instances, and recycle returns them for reuse.
 */
public class MixItem {
    private static final Pools.Pool<MixItem> sItemPool = new Pools.SynchronizedPool<>(10);
    /**
     * This value is not used; the pool size is fixed at 10 by the constructor argument above.
     */
    private static final int MAX_SIZE_IN_POOL = 10;

    public enum TYPE {
        AUDIO_RAW,
        TEXT_RES,
        TEXT
    }

    /**
     * The type tells how to read data: a CharSequence for TEXT, or an Integer resource id for
     * TEXT_RES and AUDIO_RAW.
     */
    public Object data;
    public TYPE type;

    private MixItem(@NonNull Object data, @NonNull TYPE type) {
        this.data = data;
        this.type = type;
    }

    public static MixItem obtainText(CharSequence text) {
        return obtain(text, TYPE.TEXT);
    }

    public static MixItem obtainText(int textResId) {
        return obtain(textResId, TYPE.TEXT_RES);
    }

    public static MixItem obtainAudio(int audioResId) {
        return obtain(audioResId, TYPE.AUDIO_RAW);
    }

    public static List<MixItem> obtainTexts(int[] textResIds) {
        List<MixItem> items = new ArrayList<>();
        for (int textResId : textResIds) {
            items.add(obtainText(textResId));
        }
        return items;
    }

    public static List<MixItem> obtainTexts(CharSequence[] texts) {
        List<MixItem> items = new ArrayList<>();
        for (CharSequence text : texts) {
            items.add(obtainText(text));
        }
        return items;
    }

    public static List<MixItem> obtainAudios(int[] audioResIds) {
        List<MixItem> items = new ArrayList<>();
        for (int audioResId : audioResIds) {
            items.add(obtainAudio(audioResId));
        }
        return items;
    }

    /**
     * Pooled items are overwritten, so callers must not keep a reference after recycle.
     */
    static MixItem obtain(Object data, TYPE type) {
        MixItem item = sItemPool.acquire();
        if (item == null) {
            item = new MixItem(data, type);
        } else {
            item.data = data;
            item.type = type;
        }
        return item;
    }

    /**
     * Releasing the same item twice makes SynchronizedPool throw IllegalStateException; once the
     * pool holds 10 items, further releases are dropped.
     */
    static void recycle(MixItem item) {
        sItemPool.release(item);
    }


}
