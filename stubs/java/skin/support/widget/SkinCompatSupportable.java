package skin.support.widget;

/**
 * Stand-in for Android-skin-support's SkinCompatSupportable (the library is not served): a view or
 * screen that applies the skin in use itself, when created and whenever the skin changes.
 */
public interface SkinCompatSupportable {
    void applySkin();
}
