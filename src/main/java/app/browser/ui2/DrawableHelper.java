/*
 * Builds tinted drawables, colours and icons from the current ThemeManager state for dialogs, file
 * lists and check boxes. The drawable builders wrap a resource with DrawableUtils, attach a
 * ColorStateList and set an initial state. The check box helpers put two vector icons in a
 * StateListDrawable and install it as the button. Colours are read at call time, so after a theme
 * change the methods must be called again.
 */
package app.browser.ui2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import applocker.password.safe.fingerprint.locker.R;

import theme.ThemeManager;
import common.ColorStates;
import app.res.DrawableUtils;

public class DrawableHelper {

    /**
     * Tints drawableResId with checkedColor for ColorStates.activeState and with uncheckedColor
     * for ColorStates.defaultState. ColorStateList uses the first entry that matches, so the
     * active entry wins when both fit.
     */
    public static Drawable createCheckableDrawable(Resources resources, int drawableResId, int checkedColor, int uncheckedColor) {
        Drawable source = resources.getDrawable(drawableResId);
        int[] states = ColorStates.defaultState;
        ColorStateList colorStateList = new ColorStateList(new int[][]{ColorStates.activeState, states}, new int[]{checkedColor, uncheckedColor});
        Drawable wrapped = DrawableUtils.wrap(source);
        DrawableUtils.setTintList(wrapped, colorStateList);
        wrapped.setState(states);
        return wrapped;
    }

    /**
     * Edit-field background used by the bookmark dialogs. It takes the theme colour while focused
     * and enabled; in states matching ColorStates.defaultState it takes one of two fixed colours,
     * chosen by night theme.
     */
    public static Drawable createCheckBoxDrawable(Resources resources) {
        Drawable source = resources.getDrawable(R.drawable.web_window_checkbox);
        int[] states = ColorStates.defaultState;
        int[][] stateList = new int[][]{new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, states};
        int[] stateSelected = new int[]{ThemeManager.getInstance().getThemeColor(),
                ThemeManager.getInstance().isNightTheme() ? 452984831 : 687865856};
        ColorStateList colorStateList = new ColorStateList(stateList, stateSelected);
        Drawable wrapped = DrawableUtils.wrap(source);
        DrawableUtils.setTintList(wrapped, colorStateList);
        wrapped.setState(states);
        return wrapped;
    }

    /**
     * Checks run in order, so an earlier prefix wins. "text/pdf" gets the text icon,
     * "application/pdf" reaches the contains test and gets the PDF icon, and null, empty or
     * "application/zip" fall through to the generic icon.
     */
    public static int getFileIconRes(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("audio")) {
                return R.drawable.file_audio_new;
            } else if (mimeType.startsWith("image")) {
                return R.drawable.file_image_new;
            } else if (mimeType.startsWith("text")) {
                return R.drawable.file_txt_new;
            } else if (mimeType.startsWith("video")) {
                return R.drawable.file_video_new;
            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                return R.drawable.file_apk_new;
            } else if (mimeType.contains("pdf")) {
                return R.drawable.file_pdf_new;
            }
        }
        return R.drawable.file_other_new;
    }

    /**
     * Colour of the browser's title and status bar area: the night colour in night mode or for a
     * secret tab, otherwise the light day colour.
     */
    public static int getBarColor(boolean secret) {
        return secret || ThemeManager.getInstance().isNightMode() ? ThemeManager.nightStatusBarColor : 0xFFF9F9FA;
    }

    /**
     * Returns 0 for a checked box; otherwise it returns the night background colour in night theme
     * or a fixed day colour.
     */
    public static int getCheckBoxTint(boolean checked) {
        if (checked) {
            return 0;
        }
        return ThemeManager.getInstance().isNightTheme() ? ThemeManager.nightBackgroundColor : -921101;
    }

    /**
     * Both icons are tinted from checked at call time. With checked true both take the contrast
     * colour; otherwise the checked icon takes the theme colour and the unchecked icon the
     * secondary colour. The first state entry is tried before the fallback {0} entry, and state
     * changes fade over 250 ms. If either vector fails to load, the box keeps its current button.
     */
    public static void applyCircleCheckStyle(Activity activity, AppCompatCheckBox checkBox, boolean checked) {
        VectorDrawableCompat checkedDrawable = VectorDrawableCompat.create(activity.getResources(),
                R.drawable.ic_circle_checked_24dp, activity.getTheme());
        VectorDrawableCompat uncheckedDrawable = VectorDrawableCompat.create(activity.getResources(),
                R.drawable.ic_circle_unchecked_24dp, activity.getTheme());
        if (checkedDrawable != null && uncheckedDrawable != null) {
            ThemeManager thm = ThemeManager.getInstance();
            checkedDrawable.setTint(checked ? thm.getContrastColor() : thm.getThemeColor());
            uncheckedDrawable.setTint(checked ?
                    ThemeManager.getInstance().getContrastColor() : ThemeManager.getInstance().getSecondaryColor());
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{16842912}, checkedDrawable);
            bg.addState(new int[]{0}, uncheckedDrawable);
            bg.setExitFadeDuration(250);
            bg.setEnterFadeDuration(250);
            checkBox.setButtonDrawable(bg);
        }
    }

    /**
     * Like applyCircleCheckStyle, but the unchecked icon is a different resource left untinted, so
     * only the checked icon follows the theme.
     */
    public static void applyCheckStyle(Activity activity, AppCompatCheckBox checkBox, boolean checked) {
        VectorDrawableCompat checkedDrawable = VectorDrawableCompat.create(activity.getResources(),
                R.drawable.ic_circle_checked_24dp, activity.getTheme());
        VectorDrawableCompat uncheckedDrawable = VectorDrawableCompat.create(activity.getResources(),
                R.drawable.ic_circle_unchecked_black, activity.getTheme());
        if (checkedDrawable != null && uncheckedDrawable != null) {
            checkedDrawable.setTint(checked ? ThemeManager.getInstance().getContrastColor() : ThemeManager.getInstance().getThemeColor());
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{16842912}, checkedDrawable);
            bg.addState(new int[]{0}, uncheckedDrawable);
            bg.setExitFadeDuration(250);
            bg.setEnterFadeDuration(250);
            checkBox.setButtonDrawable(bg);
        }
    }
}
