/*
 * Short, toast-like message shown in a PopupWindow near the top of the screen. The constructor
 * sets up a transparent, non-focusable, wrap-content popup around an inflated layout whose text
 * view setMessage fills. show() anchors it horizontally centred 96dp below the top and queues a
 * dismiss for one second later through BackgroundTask.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import applocker.password.safe.fingerprint.locker.R;

import util.DensityUtils;
import task.BackgroundTask;

public class ToastDialog {
    private final PopupWindow popup;
    private final Context context;
    private TextView messageView;

    public ToastDialog(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        // A non-focusable popup doesn't take input focus from the window underneath.
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting the content view here also assigns messageView, which setMessage depends on.
        popup.setContentView(createContentView());
        popup.setAnimationStyle(R.style.PasswordOperationAnimationTheme);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        // Inflated with no parent, so root layout params in the XML are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        messageView = v.findViewById(R.id.massage);
        return v;
    }

    public int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setMessage(int message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void show(View contentView) {
        // The anchor view only supplies the window token; the position comes from gravity plus a
        // 96dp y offset, e.g. 288px at 3x density.
        popup.showAtLocation(contentView, getGravity(), 0, DensityUtils.dp2px(context, 96f));
        // The dismiss is scheduled 1000ms after showing, under the label DismissToastDialog.
        BackgroundTask.postDelayed("DismissToastDialog", new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }, 1000L);
    }
}
