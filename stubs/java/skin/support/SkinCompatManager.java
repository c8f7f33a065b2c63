package skin.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.app.SkinLayoutInflater;
import skin.support.utils.SkinPreference;

/**
 * Stand-in for Android-skin-support's SkinCompatManager (the library is not served), written from
 * the app's calls. It keeps the registered view inflaters and skin loader strategies and the skin
 * in use (a name and a strategy, "" for the default look); loading a skin stores it in
 * {@link SkinPreference} and tells the observers (the app's activity lifecycle) on the main thread,
 * which then apply it to every live screen.
 */
public class SkinCompatManager {

    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    /**
     * Skins built into the app's own resources.
     */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static volatile SkinCompatManager sInstance;

    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final List<SkinLayoutInflater> mHookInflaters = new ArrayList<>();
    private final SparseArray<SkinLoaderStrategy> mStrategies = new SparseArray<>();
    private final List<SkinObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mSkinStatusBarColorEnable;
    private boolean mSkinWindowBackgroundEnable;
    private volatile String mSkinName = "";
    private volatile int mStrategyType = SKIN_LOADER_STRATEGY_NONE;

    private SkinCompatManager() {
    }

    public static SkinCompatManager init(Context context) {
        return getInstance();
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Asked in order, after the hook inflaters, to create each view an activity inflates.
     */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    /**
     * Asked first; a view one of them returns is used as is.
     */
    public SkinCompatManager addHookInflater(SkinLayoutInflater inflater) {
        mHookInflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    public List<SkinLayoutInflater> getHookInflaters() {
        return mHookInflaters;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public boolean isSkinStatusBarColorEnable() {
        return mSkinStatusBarColorEnable;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    public boolean isSkinWindowBackgroundEnable() {
        return mSkinWindowBackgroundEnable;
    }

    /**
     * Loads the skin stored by the last {@link #loadSkin(String, SkinLoaderListener, int)}.
     */
    public void loadSkin() {
        SkinPreference preference = SkinPreference.getInstance();
        loadSkin(preference.getSkinName(), null, preference.getSkinStrategy());
    }

    /**
     * Puts the skin in use; fails (telling the listener) when no strategy of that type was added.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        boolean isDefault = skinName == null || skinName.isEmpty() || strategy == SKIN_LOADER_STRATEGY_NONE;
        if (!isDefault && mStrategies.get(strategy) == null) {
            if (listener != null) {
                listener.onFailed("no skin loader strategy of type " + strategy);
            }
            return;
        }
        mSkinName = isDefault ? "" : skinName;
        mStrategyType = isDefault ? SKIN_LOADER_STRATEGY_NONE : strategy;
        SkinPreference.getInstance().setSkin(mSkinName, mStrategyType);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUpdateSkin();
        } else {
            mMainHandler.post(this::notifyUpdateSkin);
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Back to the default look.
     */
    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_NONE);
    }

    /**
     * The skin in use, "" for the default look.
     */
    public String getSkinName() {
        return mSkinName;
    }

    /**
     * The strategy of the skin in use, null for the default look.
     */
    public SkinLoaderStrategy getStrategy() {
        return mStrategies.get(mStrategyType);
    }

    public void addObserver(SkinObserver observer) {
        mObservers.add(observer);
    }

    public void deleteObserver(SkinObserver observer) {
        mObservers.remove(observer);
    }

    private void notifyUpdateSkin() {
        for (SkinObserver observer : mObservers) {
            observer.updateSkin();
        }
    }

    /**
     * Told when a skin starts loading and how it ended.
     */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /**
     * Told on the main thread after the skin in use changed.
     */
    public interface SkinObserver {
        void updateSkin();
    }

    /**
     * Where a skin's resources come from. Each getter returns the skin's value for one of the
     * app's resources, or null to keep the app's own.
     */
    public interface SkinLoaderStrategy {
        int getType();

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);
    }
}
