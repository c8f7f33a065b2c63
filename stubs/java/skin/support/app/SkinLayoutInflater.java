package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Android-skin-support's SkinLayoutInflater (the library is not served): creates the
 * view of a layout tag, or returns null to leave it to the next inflater.
 */
public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
