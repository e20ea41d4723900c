package app.gallery.action;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prisario.gallery.entity.GroupEntity;

import theme.ThemeManager;

/**
 * Small gallery UI helpers: a guard against repeated taps, the soft keyboard, the themed progress
 * bar drawable and the empty-state view of a group.
 */
public final class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when the previous tap was less than 500 ms ago; every call counts as a tap. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** Focuses the field and shows the keyboard once the field is laid out. */
    public static void showSoftInput(final EditText input, final Context context) {
        input.requestFocus();
        input.post(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /** A rounded grey track filled with the theme accent colour. */
    public static Drawable createProgressDrawable(Context context) {
        float radius = 2f * context.getResources().getDisplayMetrics().density;
        GradientDrawable track = new GradientDrawable();
        track.setColor(0x1F000000);
        track.setCornerRadius(radius);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(ThemeManager.getInstance().getAccentColor());
        fill.setCornerRadius(radius);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    /** Keeps the group the empty-state view stands for on the view (as its tag). */
    public static void bindEmptyView(View emptyView, GroupEntity group) {
        emptyView.setTag(group);
    }

    public static void bindGroup(View emptyView, GroupEntity group) {
        bindEmptyView(emptyView, group);
    }
}
