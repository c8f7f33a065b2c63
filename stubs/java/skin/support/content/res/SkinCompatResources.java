package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

/**
 * Stand-in for Android-skin-support's SkinCompatResources (the library is not served): an app
 * resource as the skin in use has it, taken from the skin's strategy and else the app's own.
 */
public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        ColorStateList skinned = skinColor(context, resId);
        return skinned != null ? skinned.getDefaultColor() : ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        SkinCompatManager.SkinLoaderStrategy strategy = manager.getStrategy();
        if (strategy != null) {
            ColorStateList skinned = strategy.getColorStateList(context, manager.getSkinName(), resId);
            if (skinned != null) {
                return skinned;
            }
        }
        return AppCompatResources.getColorStateList(context, resId);
    }

    /**
     * A colour resource used as a drawable (a background such as @color/app_theme_bg) becomes a
     * ColorDrawable of the skin's colour.
     */
    public static Drawable getDrawable(Context context, int resId) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        SkinCompatManager.SkinLoaderStrategy strategy = manager.getStrategy();
        if (strategy != null) {
            if ("color".equals(context.getResources().getResourceTypeName(resId))) {
                ColorStateList skinned = strategy.getColor(context, manager.getSkinName(), resId);
                if (skinned != null) {
                    return new ColorDrawable(skinned.getDefaultColor());
                }
            } else {
                Drawable skinned = strategy.getDrawable(context, manager.getSkinName(), resId);
                if (skinned != null) {
                    return skinned;
                }
            }
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    private static ColorStateList skinColor(Context context, int resId) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        SkinCompatManager.SkinLoaderStrategy strategy = manager.getStrategy();
        return strategy != null ? strategy.getColor(context, manager.getSkinName(), resId) : null;
    }
}
