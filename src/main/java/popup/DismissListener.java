package popup;

import android.view.View;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

/**
 * Base of the activity popups: owns the PopupWindow, inflates getContentResId (when not 0) and
 * closes the window from onDismiss.
 */
public abstract class DismissListener<A extends BActivity> implements PopupWindow.OnDismissListener {
    protected final A activity;
    protected final PopupWindow popupWindow;

    public DismissListener(A activity, boolean focusable) {
        this.activity = activity;
        this.popupWindow = new PopupWindow(activity);
        this.popupWindow.setFocusable(focusable);
        if (getContentResId() != 0) {
            this.popupWindow.setContentView(View.inflate(activity, getContentResId(), null));
        }
    }

    protected abstract int getContentResId();

    /**
     * Called after the window has been shown; subclasses may react.
     */
    protected void onPopupShown() {
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    /**
     * Closes the window when it is still showing; also runs as the window's dismiss callback.
     */
    @Override
    public void onDismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
