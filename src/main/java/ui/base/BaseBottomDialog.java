/*
 * Base for dialogs whose gravity, offsets, dim, animation, size and background come from
 * overridable hooks read in onCreate. onCreate either wraps the subclass view in a full-screen
 * frame that catches outside touches, or uses that view directly and sizes the window from its
 * measured height. show and dismiss register and unregister the dialog with the hosting
 * BaseActivity and call the WindowFlagController built in onCreate. The context must therefore be
 * a BaseGalleryActivity, and onCreate must have run before dismiss.
 */
package ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.dialog.DialogResources;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StyleIds;

import app.window.WindowFlagController;

import res.AnimationRes;

import theme.ThemeManager;

import util.DensityUtils;
import util.ScreenUtil;
import util.StatusBarHelper;

public abstract class BaseBottomDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Both flags are read in onCreate and in handleTouch, so subclasses must set them before the
     * dialog is first shown.
     */
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    protected Context context;
    /**
     * Holds the full-screen frame in custom-layout mode and the subclass view otherwise;
     * getContentHeight measures whichever is set.
     */
    protected View contentView;
    protected WindowFlagController positioner;

    protected BaseBottomDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Handles touches on the area around the content in custom-layout mode, and only when the
     * dialog is cancelable and cancels on outside touch. A press dismisses the dialog and a
     * release performs a click on that area. Returning true consumes every event.
     */
    private boolean handleTouch(View touchView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (cancelable && this.canceledOnTouchOutside) {
                dismiss();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (cancelable && this.canceledOnTouchOutside) {
                touchView.performClick();
            }
        }
        return true;
    }

    private void adjustSize(Configuration newConfig) {
        // The width is the shorter screen side, so on a 1080 by 2340 screen it stays 1080 in both
        // orientations. Full-width dialogs use MATCH_PARENT instead, and the height is measured
        // again.
        int dialogWidth = Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        setSize(isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : dialogWidth, getContentHeight());
    }

    @Override
    public void dismiss() {
        try {
            // An exception from the platform dismiss is printed so that the cleanup below still
            // runs.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseActivity) context).removeGroupDialog(this);
        // This is the counterpart of the onHide call in show; positioner is set only once onCreate
        // has run.
        positioner.onShow(getWindow());
    }

    protected int getContentHeight() {
        if (contentView != null) {
            // Measuring with no limits gives the content's natural height. With getMaxHeight at
            // 800 px, content 1200 px tall yields 800 and content 500 px tall yields WRAP_CONTENT.
            // Without a maximum, the raw measured height is returned.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(unspecified, unspecified);
            int contentHeight = contentView.getMeasuredHeight();
            if (getMaxHeight() > 0) {
                int maxHeight = getMaxHeight();
                return contentHeight > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return contentHeight;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected Drawable createBackground() {
        // -1 is opaque white, used behind full-width dialogs; all other dialogs take the current
        // theme's drawable.
        return isFullWidth() ? new ColorDrawable(-1) : ThemeManager.getInstance().getCurrentTheme().getIconDrawable();
    }

    protected float getDimAmount() {
        return 0.2f;
    }

    protected int getGravity() {
        if (isBottomGravity()) {
            // Compact dialogs always sit at the bottom. Otherwise the gravity comes from
            // DialogResources, chosen by isBottomGravity.
            return isCompact() ? Gravity.BOTTOM : DialogResources.itemHeight;
        }
        return isCompact() ? Gravity.BOTTOM : DialogResources.gravity;
    }

    protected int getMaxHeight() {
        return -1;
    }

    protected int getOffsetX() {
        return 0;
    }

    protected int getOffsetY() {
        // A bit test, so combinations such as BOTTOM | CENTER_HORIZONTAL also get the lift; 10 dp
        // is 30 px at density 3.
        if ((getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
            return DensityUtils.dp2px(context, 10.0f);
        }
        return 0;
    }

    protected int getAnimationStyle() {
        return isCompact() || isCustomLayout() ? StyleIds.dialogAnimation : AnimationRes.defaultAnimation;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.dialogCancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the drawable from createBackground, set on the
            // content, define the visible shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = getGravity();
            // Offsets are written only when non-zero, which leaves the window defaults in place
            // otherwise.
            if (getOffsetX() != 0) {
                wlp.x = getOffsetX();
            }
            if (getOffsetY() != 0) {
                wlp.y = getOffsetY();
            }
            wlp.dimAmount = getDimAmount();
            wlp.windowAnimations = getAnimationStyle();
            if (isFullWidth()) {
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (isAdjustResize()) {
                wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setAttributes(wlp);
            // Clearing this flag lets the input method show for text fields inside the dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        setCancelable(this.cancelable);
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);

        if (isCustomLayout()) {
            // full-screen frame that hosts the content view and catches outside touches
            contentView = View.inflate(context, LayoutIds2.dialogFrame, null);
            View dialogView = createContentView();
            contentView.findViewById(ResourceIds.dialogBackground).setBackground(createBackground());
            View contentContainer = contentView.findViewById(ResourceIds.dialogOutside);
            if (contentContainer != null) {
                // Touches on dialogOutside go to handleTouch, which is how outside taps dismiss
                // the dialog in this mode.
                contentContainer.setOnTouchListener((v, event) -> handleTouch(v, event));
            }
            ViewGroup container = contentView.findViewById(ResourceIds.dialogContent);
            container.addView(dialogView);
            TextView title = dialogView.findViewById(ResourceIds.dialogTitle);
            if (title != null) {
                title.setGravity(Gravity.CENTER);
                title.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            }
            TextView message = dialogView.findViewById(ResourceIds.dialogMessage);
            if (message != null) {
                message.setGravity(Gravity.CENTER);
                message.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            }
            if (window != null) {
                boolean nightMode = ThemeManager.getInstance().getCurrentTheme().isNightMode();
                // The frame fills the screen, so the system bars are made transparent with icon
                // styling that follows night mode. The window is stretched to MATCH_PARENT both
                // ways, overriding the width set above.
                StatusBarHelper.applySystemBarStyle(window, nightMode, Color.TRANSPARENT, true, nightMode, Color.TRANSPARENT);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
            }
        } else {
            contentView = createContentView();
            contentView.setBackground(createBackground());
            View primary = contentView.findViewById(ResourceIds.dialogRoot);
            // Lets the dialog resize itself through adjustSize when the root layout reports a
            // configuration change, such as a rotation.
            if (primary instanceof ConfigurationLinearLayout) {
                ((ConfigurationLinearLayout) primary).setOnConfigurationChangeListener(newConfig -> adjustSize(newConfig));
            }
            // The window height is fixed from the measured content only when a maximum height is
            // defined and the layout has a dialogRoot view.
            if (getMaxHeight() > 0) {
                if (primary != null && window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.height = getContentHeight();
                    window.setAttributes(lp);
                }
            }
        }
        setContentView(contentView);
        // Created after setContentView with the final gravity; show and dismiss both call it.
        positioner = new WindowFlagController((BaseGalleryActivity) context, getGravity());
        positioner.applyFlags(getWindow());
    }

    protected abstract View createContentView();

    protected boolean isCompact() {
        return false;
    }

    protected boolean isCustomLayout() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    protected boolean isAdjustResize() {
        return false;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so positioner already exists when onHide is
        // called below.
        super.show();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addGroupDialog(this);
        }
        positioner.onHide(getWindow());
    }

    protected boolean isBottomGravity() {
        return false;
    }

    /**
     * Writes width and height straight into the window attributes, and does nothing when there is
     * no window.
     */
    public void setSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
    }
}
