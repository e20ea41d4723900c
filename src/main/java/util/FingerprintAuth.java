package util;

import android.content.Context;
import android.view.View;

/**
 * Layout-direction check (the name is the maker's; it has nothing to do with fingerprints).
 */
public class FingerprintAuth {

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
