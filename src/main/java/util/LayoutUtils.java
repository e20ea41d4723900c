package util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers, plus the largest lock view height seen so far (shared by the lock views).
 */
public final class LayoutUtils {

    private static final LayoutUtils INSTANCE = new LayoutUtils();

    private float maxHeight;

    private LayoutUtils() {
    }

    public static LayoutUtils getInstance() {
        return INSTANCE;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setClickable(View view, boolean clickable) {
        view.setClickable(clickable);
    }

    /** Hidden views keep their space (INVISIBLE). */
    public static void setHidden(View view, boolean hidden) {
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLayoutRtl(View view) {
        return isRtl(view);
    }

    /** The text cursor drawable can only be set from API 29. */
    public static void setCursorDrawable(TextView textView, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setTextCursorDrawable(drawable);
        }
    }
}
