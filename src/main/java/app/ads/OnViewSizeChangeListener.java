package app.ads;

/**
 * Told when an ad container's size changes (a height above 0 means a banner is showing).
 */
public interface OnViewSizeChangeListener {
    void onViewSizeChanged(int width, int height);
}
