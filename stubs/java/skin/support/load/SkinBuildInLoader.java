package skin.support.load;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;

/**
 * Stand-in for Android-skin-support's SkinBuildInLoader (the library is not served): the strategy
 * of skins built into the app's resources. The app overrides the getters with its own name
 * mapping; these return null, which keeps the app's own resource.
 */
public class SkinBuildInLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public int getType() {
        return SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN;
    }

    @Override
    public ColorStateList getColor(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, String skinName, int resId) {
        return null;
    }
}
