package com.nortetia.roav.cache;

import android.content.Context;

import com.nortetia.roav.cache.op.IDeleter;
import com.nortetia.roav.cache.op.IReader;
import com.nortetia.roav.cache.op.IWriter;
import com.nortetia.roav.cache.op.async.AsyncReader;
import com.nortetia.roav.cache.op.async.AsyncWriter;
import com.nortetia.roav.cache.op.memory.MemoryDeleter;
import com.nortetia.roav.cache.op.memory.MemoryReader;
import com.nortetia.roav.cache.op.memory.MemoryWriter;
import com.nortetia.roav.cache.op.process.BaseCache;
import com.nortetia.roav.cache.op.process.JsonCache;
import com.nortetia.roav.cache.op.process.ObjectCache;
import com.nortetia.roav.cache.op.process.TimeoutReader;
import com.nortetia.roav.cache.op.process.WriteQueue;
import com.nortetia.roav.cache.path.IPathGetter;
import com.nortetia.roav.cache.path.InnerPathGetter;
import com.nortetia.roav.cache.path.SdCardPathGetter;
import com.nortetia.roav.cache.strategy.IDeleteStrategy;
import com.nortetia.roav.cache.wrapper.CacheNameFactory;
import com.nortetia.roav.cache.wrapper.CachePathFactory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class CacheHandler {

    /**
     * enum for file type save as, default is OBJ_JSON
     */
    public enum Format {
        /**
         * save as object stream
         */
        OBJ_STREAM,
        /**
         * save as json string
         */
        OBJ_JSON;
    }

    /**
     * forever time
     */
    public static final int CACHE_VALID_TIME_FOREVER = -2;

    /**
     * normal time
     */
    public static final int CACHE_VALID_TIME_NORMAL = -1;

    /**
     * use inner storage path to save cache data
     */
    public static final int CACHE_ROOT_PATH_INNER = 0x1;

    /**
     * attention:this flag takes effective if sdcard mounted.<br>
     * use sdcard path to save cache data
     */
    public static final int CACHE_ROOT_PATH_SDCARD = 0x1 << 1;

    /**
     * default path type, if the sdcard mounted, <br>
     * the file will be stored on the sdcard,<br>
     * or stored in the inner device
     */
    public static final int CACHE_ROOT_PATH_AUTO = 0x3;

    /**
     * to control the cache life option, encoded into the cache name.
     */
    private long mValidTime = CACHE_VALID_TIME_NORMAL;

    private final BaseCache mDefaultCache;

    /**
     * default mReader is {@link com.nortetia.roav.cache.op.process.JsonCache}
     */
    private IReader mReader;

    /**
     * default mWriter is {@link com.nortetia.roav.cache.op.process.JsonCache}
     */
    private IWriter mWriter;

    private IDeleter mDeleter;

    private String mForeverDir;

    /**
     * name to mark cache
     */
    private String mDirString;

    private String mFileName;

    /**
     * holder context
     */
    private final Context mContext;

    /**
     * file path type choosed by user
     */
    private int mPathType = CACHE_ROOT_PATH_AUTO;

    private static final CacheNameFactory sNameFactory = new CacheNameFactory();
    private static final CachePathFactory sPathFactory = new CachePathFactory() {
        @Override
        public IPathGetter get(int flag) {
            IPathGetter pathGetter;
            switch (flag) {
                case CACHE_ROOT_PATH_INNER:
                    pathGetter = new InnerPathGetter();
                    return pathGetter;

                case CACHE_ROOT_PATH_SDCARD:
                    // An explicit sd card request yields null when the card is not mounted, and
                    // cachePath then returns null rather than falling back to inner storage.
                    if (checkSDcard()) {
                        pathGetter = new SdCardPathGetter();
                    } else {
                        // sd card not mounted, can't use this flag
                        return null;
                    }

                    break;
                default:
                    // auto: sd card if mounted, otherwise inner storage
                    if (checkSDcard()) {
                        pathGetter = new SdCardPathGetter();
                    } else {
                        pathGetter = new InnerPathGetter();
                    }
                    break;
            }
            return pathGetter;
        }

    };

    CacheHandler(Context context, boolean useWriteQueue, boolean useMemory,Format fmt) {
        this.mContext = context.getApplicationContext();
        BaseCache defualtCache;
        /**
         * choose the file format type
         */
        switch (fmt) {
            case OBJ_STREAM://object stream
                defualtCache = new ObjectCache();
                break;
            case OBJ_JSON:// json
            default:
                defualtCache = new JsonCache();
                break;
        }
        IReader reader;
        IWriter writer;
        IDeleter deleter;
        // The memory layer wraps the same file cache, so reads, writes and deletes all still reach
        // disk underneath.
        if (useMemory){
            reader = new MemoryReader(defualtCache);
            writer = new MemoryWriter(defualtCache);
            deleter = new MemoryDeleter(defualtCache);
        }else {
            reader =defualtCache;
            writer = defualtCache;
            deleter = defualtCache;
        }
        // The write queue wraps whichever writer was chosen, so async writing stacks on top of the
        // memory layer when both are on.
        if (useWriteQueue) {
            writer = new WriteQueue(writer);
        }

        // The bare file cache is kept for async helpers, streams and file access, which bypass the
        // memory layer and the write queue.
        mDefaultCache = defualtCache;

        mReader = reader;
        mWriter = writer;
        mDeleter = deleter;
    }

    /**
     * forever cache mode
     *
     * @return
     */
    public CacheHandler forever() {
        return limit(CACHE_VALID_TIME_FOREVER);
    }

    /**
     * use {@link #CACHE_VALID_TIME_NORMAL} as the life valid time for the cache file
     *
     * @return
     */
    public CacheHandler normal() {
        return limit(CACHE_VALID_TIME_NORMAL);
    }

    /**
     * set the cache valid time
     *
     * @param time
     * @return
     */
    public CacheHandler limit(long time) {
        // Negative values are the FOREVER (-2) and NORMAL (-1) markers; the value is encoded into
        // the file name, so reading needs the same limit that was used for writing.
        mValidTime = time;
        return this;
    }

    /**
     * put the cache into the "preset_forever" dir, which is kept by clear
     *
     * @return
     */
    public CacheHandler undeletableFolder() {
        // Places the cache under the directory that clear's keep strategies spare; once set it
        // cannot be unset on this handler.
        mForeverDir = "preset_forever";
        return this;
    }

    /**
     * use inner storage flag
     *
     * @return
     */
    public CacheHandler useInner() {
        mPathType = CACHE_ROOT_PATH_INNER;
        return this;
    }

    /**
     * use sd card storage flag
     *
     * @return
     */
    public CacheHandler useSdcard() {
        mPathType = CACHE_ROOT_PATH_SDCARD;
        return this;
    }

    /**
     * sd card priority
     *
     * @return
     */
    public CacheHandler useAuto() {
        mPathType = CACHE_ROOT_PATH_AUTO;
        return this;
    }

    /**
     * cache path, dir and name
     *
     * @param dir  cache dir, like a relative path: etc/etc1
     * @param name cache name
     * @return
     */
    public CacheHandler path(String dir, String name) {
        this.mDirString = dir;
        this.mFileName = name;
        return this;
    }

    /**
     * cache dir string, for example: etc/etc1, it like a path string
     *
     * @param dir cache dir, like a relative path
     * @return
     */
    public CacheHandler dir(String dir) {
        // Keeps the current name; only the dir changes.
        return path(dir, mFileName);
    }

    /**
     * cache name
     *
     * @param name cache name
     * @return
     */
    public CacheHandler name(String name) {
        // Keeps the current dir; only the name changes.
        return path(mDirString, name);
    }

    /**
     * get the cache root directory
     *
     * @return
     */
    private File rootDirectory(IPathGetter getter) {
        if (getter == null)
            return null;
        // With no forever dir, an empty child keeps the path equal to the storage root.
        return new File(getter.rootFile(mContext), mForeverDir == null ? "" : mForeverDir);
    }

    public String cachePath() {
        // The path is recomputed on every operation, so sd card mount changes take effect between
        // calls.
        File dir = rootDirectory(sPathFactory.get(mPathType));
        if (dir == null) {
            return null;
        }

        // A plain file sitting where the root directory should be would block directory creation,
        // so it is removed first.
        if (dir.exists() && dir.isFile()) {
            // a plain file occupies the root directory path, remove it
            dir.delete();
        }
        // The stored name passes through the name factory with the valid time, so the same name
        // under a different limit maps to a different file.
        return combination(dir, mDirString, sNameFactory.get(mFileName, mValidTime));
    }

    /**
     * get the cache absolute path
     *
     * @param rootDir
     * @param dir
     * @param name
     * @return
     */
    public static String combination(File rootDir, String dir, String name) {
        // A null dir puts the file directly under the root.
        File root = new File(rootDir, dir == null ? "" : dir);
        final File file = new File(root, name);
        return file.getAbsolutePath();
    }

    /**
     * get an instance to process cache data async
     *
     * @return instance for async save data
     */
    public AsyncWriter asyncWriter() {
        final AsyncWriter asyncWriter = new AsyncWriter(mDefaultCache, cachePath());
        return asyncWriter;
    }

    /**
     * get an instance to read data form cache
     * <p>
     * use IReader {@link IReader} data to read
     *
     * @return instance for async read data
     */
    public AsyncReader asyncReader() {
        // Async reads bypass the memory layer but still apply the validity timeout.
        final AsyncReader asyncReader = new AsyncReader(new TimeoutReader(mDefaultCache, mValidTime),
                cachePath());
        return asyncReader;
    }

    IDeleter deleter() {
        return mDeleter;
    }

    IReader reader() {
        // A new timeout wrapper is built on each read so it picks up the current valid time.
        return new TimeoutReader(mReader, mValidTime);
    }

    IWriter writer() {
        return mWriter;
    }

    /**
     * delete with the default strategy
     *
     * @return
     */
    public boolean delete() {
        return delete(null);
    }

    /**
     * delete with the given strategy, or the default one if null
     *
     * @param strategy
     * @return
     */
    public boolean delete(IDeleteStrategy strategy) {
        if (null == strategy) {
            // A null strategy falls back to the default delete strategy, never to no strategy.
            strategy = IDeleteStrategy.STRATEGY_DELETE_DEFAULT;
        }
        return deleter().delete(cachePath(), strategy);
    }

    /**
     * write file to path system
     *
     * @param data file src
     * @return
     */
    public boolean writeBytes(byte[] data) {
        // Null data is rejected before any path lookup or file is created.
        if (null == data) {
            return false;
        }
        return writer().writeBytes(cachePath(), data);
    }

    /**
     * write string to cache, usually in user custom condition, not in json file format
     *
     * @param data string content
     * @return true if successed, vice versa...
     */
    public boolean writeString(String data) {
        if (null == data) {
            return false;
        }
        return writer().writeString(cachePath(), data);
    }

    /**
     * write object to cache, using the object's class as type
     *
     * @param src
     * @return true if successed, vice versa...
     */
    public boolean writeObject(Object src) {
        if (null == src) {
            return false;
        }
        // The runtime class serves as the type, so generic type arguments are lost; pass a Type
        // explicitly for generic containers.
        return writeObject(src, src.getClass());
    }

    /**
     * write object to cache with the given type
     *
     * @param src
     * @param type
     * @return true if successed, vice versa...
     */
    public boolean writeObject(Object src, Type type) {
        if (null == src) {
            return false;
        }
        return writer().writeObject(cachePath(), src, type);
    }

    /**
     * get object form
     *
     * @param type
     * @return
     */
    public <T> T readObject(Type type) {
        return reader().readObject(cachePath(), type);
    }

    /**
     * read raw data
     *
     * @return
     */
    public String readString() {
        return reader().readString(cachePath());
    }

    /**
     * read bytes
     *
     * @return
     */
    public byte[] readBytes() {
        return reader().readBytes(cachePath());
    }

    /**
     * get size of file
     *
     * @param sizeUnit size unit
     * @return
     */
    public double fileSize(int sizeUnit) {
        return BaseCache.FileCalc.getSize(cachePath(), sizeUnit);
    }

    /**
     * getCacheFile just can get the local file
     *
     * @return
     */
    public File cacheFile() {
        return BaseCache.getValidFile(cachePath());
    }

    /**
     *  get an outputstream from cache path
     * the append value was false.
     * @return an outputstream
     */
    public OutputStream openOutputStream() {
        return openOutputStream(false);
    }

    /**
     * get an outputstream from cache path
     *
     * @param append whether to append to the existing file
     * @return an outputstream
     */
    public OutputStream openOutputStream(boolean append) {
        return BaseCache.openOutputStream(cachePath(), append);
    }

    /**
     * get an inputstream from cache path
     *
     * @return
     */
    public InputStream openInputStream() {
        return BaseCache.openInputStream(cachePath());
    }

    /**
     * create an empty cache file
     *
     * @return if cache file is created success return true, vice versa
     */
    public boolean touch() {
        // Success is judged only by a non-null file being returned.
        final File file = BaseCache.create(cachePath());
        return file != null;
    }
}
