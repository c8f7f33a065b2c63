package com.nortetia.roav.cache;

import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.cache.op.memory.IMemoryCache;
import com.nortetia.roav.cache.path.InnerPathGetter;
import com.nortetia.roav.cache.path.SdCardPathGetter;
import com.nortetia.roav.cache.strategy.IDeleteStrategy;

import java.io.File;

/**
 * Description: entry point for deleting, reading and writing cache files
 * <p>
 * Cache.with(context) keeps a static instance that can be reused afterwards
 * <p>
 * every load call creates a new CacheHandler
 */
public class Cache {

    /**
     * static instance, holds the application context
     */
    static Cache singleton;

    private String mRootDir;

    /**
     * the held context is the application context
     */
    private final Context mContext;
    private final IDeleteStrategy mInnerKeep;
    private final IDeleteStrategy mOuterKeep;

    /**
     * attention:
     * should call the constructor with application context
     *
     * @param context
     */
    Cache(Context context) {
        // Both keep strategies resolve their directory lazily, so a root path that changes after
        // construction is still honoured at delete time.
        mContext = context;
        mInnerKeep = new IDeleteStrategy.KeepDeleteStrategy()
        {

            @Override
            protected File keepDirectory()
            {
                return new File(new InnerPathGetter().rootFile(mContext), "preset_forever");
            }
        };

        mOuterKeep = new IDeleteStrategy.KeepDeleteStrategy()
        {

            @Override
            protected File keepDirectory()
            {
                return new File(new SdCardPathGetter().rootFile(mContext), "preset_forever");
            }
        };
    }

    /**
     * get the shared instance
     *
     * @param context
     * @return
     */
    public static Cache with(Context context) {
        // use application context, when i got context
        if (singleton == null) {
            // The Builder swaps in the application context, so the held instance never keeps an
            // activity alive; the first caller's context fixes it for the life of the process.
            singleton = new Builder(context).build();
        }
        return singleton;
    }

    /**
     * clear all cache which created by Cache, except the "preset_forever" directory
     *
     * @param context
     * @param memory also clear the inner storage cache
     */
    @Deprecated
    public static void clear(final Context context, boolean memory) {
        final Context appContext = context.getApplicationContext();
        // Each call builds a fresh handler; with no dir or name set, the delete path is just the
        // storage root, so the keep strategy decides what survives.
        with(context).load().useSdcard().delete(new IDeleteStrategy.KeepDeleteStrategy() {
            @Override
            protected File keepDirectory() {
                return new File(new SdCardPathGetter().rootFile(appContext),
                        "preset_forever");
            }
        });
        // Inner storage is cleared only on request; the sd card side is always attempted.
        if (memory)
            with(context).load().useInner().delete(new IDeleteStrategy.KeepDeleteStrategy()
            {
                @Override
                protected File keepDirectory()
                {
                    return new File(new InnerPathGetter().rootFile(appContext),
                            "preset_forever");
                }
            });

    }

    /**
     * clear all cache which created by Cache, except the "preset_forever" directory
     *
     * @param memory also clear the inner storage cache
     */
    public void clear(boolean memory) {
        // Same behaviour as the static clear, but reuses the keep strategies built once in the
        // constructor.
        load().useSdcard().delete(mOuterKeep);
        if (memory)
            load().useInner().delete(mInnerKeep);
    }

    /**
     *
     * @param mName
     */
    public void setRootDir(String mName)
    {
        this.mRootDir = mName;
    }

    /**
     *
     * @return
     */
    public String getRootDir()
    {
        // An empty or null root name falls back to Constant.FILE_PATH, so callers never get an
        // empty root back from here.
        return TextUtils.isEmpty(mRootDir) ? Constant.FILE_PATH : mRootDir;
    }

    /**
     * load data, use default json type, you provide the path file name to save cache
     *
     * @return
     */
    public CacheHandler load() {
        return load(false, false, CacheHandler.Format.OBJ_JSON);
    }

    /**
     * load data, use default json type, you provide the path file name to save cache
     *
     * @param useWriteQueue true if you want write data to cache asyncly
     * @return
     */
    public CacheHandler load(boolean useWriteQueue) {
        return load(useWriteQueue, false, CacheHandler.Format.OBJ_JSON);
    }

    /**
     * load data, you can define the type to process cache
     *
     * @param format using json or stream obj
     * @return
     */
    public CacheHandler load(CacheHandler.Format format) {
        return load(false, false, format);
    }

    /**
     * define all process parameters
     *
     * @param useWriteQueue is write asyncly
     * @param useMemory     use the memory cache layer
     * @param format        using json or stream obj
     * @return
     */
    public CacheHandler load(boolean useWriteQueue, boolean useMemory, CacheHandler.Format format) {
        // Every call returns a new handler, so path and validity settings never leak between
        // callers.
        return new CacheHandler(mContext, useWriteQueue, useMemory,format);
    }

    /**
     * just for detect memory leak
     *
     * @return
     */
    public static String memoryLog() {
        // Exposes the shared static memory map as text; entries that outlive their users show up
        // here.
        return IMemoryCache.sCacheMap.toString();
    }

    static class Builder {

        private final Context context;

        public Builder(Context context) {
            // Only the application context is kept, whatever the caller passes in.
            this.context = context.getApplicationContext();
        }

        public Cache build() {
            Cache cache = new Cache(context);
            return cache;
        }
    }
}
