package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the fragment dialogs. The subclass gives the content (onCreateContentView) and picks
 * the window through the hooks below; by default a centred window 90% of the screen wide, dimmed,
 * closed by back and by a touch outside. Both dismiss listeners are told when it closes.
 */
public abstract class BaseDialogFragment<A extends Activity> extends DialogFragment implements View.OnClickListener {
    protected A activity;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnDismissListener dismissListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (A) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(useCustomStyle() ? STYLE_NO_FRAME : STYLE_NO_TITLE, 0);
        setCancelable(isDialogCancelable());
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        if (view != null && !useWindowBackground()) {
            Drawable background = getBackgroundDrawable();
            if (background == null) {
                background = createBackground();
            }
            if (background != null) {
                view.setBackground(background);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(isOutsideTouchable() && isCancelableOnTouchOutside() && isCanceledOnTouchOutside());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(useWindowBackground() && getWindowBackground() != null
                ? getWindowBackground() : new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (isFloatingWindow()) {
            params.width = isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (screenWidth * 0.9f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setStatusBarColor(getBarColor());
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(isLightMode() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        params.gravity = isBottomGravity() ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        if (isDimEnabled()) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0f;
        }
        if (isTranslucentStatus()) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        applyWindowAttributes(params);
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
    }

    /** Background of the content view (not used when the window background is). */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    /** Content background used when getBackgroundDrawable gives none: getBackgroundColor with getCornerRadii. */
    protected Drawable createBackground() {
        int color = getBackgroundColor();
        if (color == 0) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float[] radii = getCornerRadii();
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }

    protected float[] getCornerRadii() {
        return null;
    }

    public int getBackgroundColor() {
        return 0;
    }

    protected boolean useWindowBackground() {
        return false;
    }

    protected Drawable getWindowBackground() {
        return null;
    }

    /** A frameless window style instead of the plain untitled one. */
    protected boolean useCustomStyle() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    public boolean isBottomGravity() {
        return false;
    }

    /** False gives a full-screen window with the bar colour and light mode below. */
    public boolean isFloatingWindow() {
        return true;
    }

    public boolean isLightMode() {
        return false;
    }

    public int getBarColor() {
        return Color.TRANSPARENT;
    }

    public boolean isDimEnabled() {
        return true;
    }

    public boolean isTranslucentStatus() {
        return false;
    }

    protected void applyWindowAttributes(WindowManager.LayoutParams params) {
    }

    // The three checks below must all allow it for a touch outside to close the dialog.
    protected boolean isOutsideTouchable() {
        return true;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /** Whether back closes the dialog. */
    public boolean isDialogCancelable() {
        return true;
    }

    /** Whether the dialog shows its prompt text; the base shows none. */
    public boolean shouldShowPrompt() {
        return false;
    }

    /** Swipe-down closing is not offered by this base. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
