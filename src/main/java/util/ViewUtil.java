package util;

import android.view.View;

/**
 * Small view helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
