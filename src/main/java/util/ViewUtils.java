package util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Null-safe view setters.
 */
public class ViewUtils {

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }
}
