/*
 * Dialog fragment base that draws edge to edge, with a theme-coloured background, a translucent
 * status bar and swipe-back enabled, and draws into display cutouts on Android 9 and newer. It
 * registers itself with the hosting BaseActivity each time its view is created and unregisters in
 * onDestroy.
 */
package ui.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.base.BaseActivity;

import app.dialog.DialogResources;

import app.dialog.BaseDialogFragment;

import app.compat.WindowFlags;

import theme.ThemeManager;

import util.DensityUtils;

public abstract class ThemedFragment extends BaseDialogFragment<BActivity> {

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void applyWindowAttributes(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Set before delegating, so the base class receives params that already carry the
            // cutout mode; older versions lack this constant.
            WindowFlags.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        super.applyWindowAttributes(params);
    }

    @Override
    protected float[] getCornerRadii() {
        // only the top corners are rounded
        float radius = DensityUtils.dp2px(activity, DialogResources.textSize);
        // The dp value from DialogResources is converted to pixels. The array holds x and y radius
        // pairs for the top-left, top-right, bottom-right and bottom-left corners, in that order.
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    @Override
    protected Drawable createBackground() {
        // A flat colour that follows the theme through getBackgroundColor.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            ((BaseActivity) activity).addDialog(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            ((BaseActivity) activity).removeDialog(this);
        }
        super.onDestroy();
    }

    @Override
    public int getBackgroundColor() {
        // Night mode uses backgroundColor and any other theme uses tintColor.
        return ThemeManager.getInstance().getCurrentTheme().isNightMode() ? DialogResources.backgroundColor : DialogResources.tintColor;
    }

    @Override
    public boolean isTranslucentStatus() {
        return true;
    }
}
