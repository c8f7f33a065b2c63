package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

/**
 * Stand-in for Android-skin-support's SkinMaterialViewInflater (the library is not served). Here it
 * creates no view: the Material design widgets are created as usual and
 * androidx.appcompat.app.SkinAppCompatDelegateImpl skins every inflated view by its attributes, so
 * the registration only keeps the app's set-up.
 */
public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
