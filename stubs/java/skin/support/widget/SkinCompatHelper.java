package skin.support.widget;

/**
 * Stand-in for Android-skin-support's SkinCompatHelper (the library is not served).
 */
public final class SkinCompatHelper {

    public static final int INVALID_ID = 0;

    private SkinCompatHelper() {
    }

    /**
     * The id itself when it names one of the app's resources (package 0x7f), which a skin may
     * replace; INVALID_ID for framework ids and for "no resource" values such as 0 or -1.
     */
    public static int checkResourceId(int resId) {
        return (resId >>> 24) == 0x7f ? resId : INVALID_ID;
    }
}
