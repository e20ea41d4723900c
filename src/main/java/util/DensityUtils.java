package util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * dp / sp to pixel conversion and text baselines for canvas drawing.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** The baseline that centres the paint's text vertically on centerY. */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    public static float getCenteredBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }
}
