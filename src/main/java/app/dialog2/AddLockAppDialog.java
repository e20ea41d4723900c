/*
 * Builds a popup that offers to lock a newly detected app, shown as a system overlay window so it
 * can appear above other apps. The constructor inflates the content and sets up the window.
 * bindApp must then be called to fill in the texts, the icon and the target app before show,
 * because the lock button acts on the bound app. Tapping lock locks the app, reloads the app list
 * and closes the popup. The switch row stores whether new apps should be offered for locking, in
 * the "save_new_app_lock" preference.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.view.button.SwitchButton;

import app.model.AppInfo2;
import app.core.AppLockManager;
import app.core.AppListManager;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.LockDialogs;
import app.util.StyleConfig;
import app.icon.AppIconLoader;
import util.ScreenUtil;
import util.StatusBarHelper;

public class AddLockAppDialog {

    private final AlertDialog dialog;
    private final Context context;
    private AppInfo2 appInfo;
    private TextView titleText;
    private TextView lockButton;
    private View laterButton;
    private AppCompatImageView permissionIcon;
    private TextView dialogTitleText;
    private TextView remindText;
    private TextView newAppText;
    private SwitchButton newAppSwitch;

    public AddLockAppDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createContentView());
        this.dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own popup drawable show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // In the alternate layout the dialog sits at the bottom end, with a translucent status
            // bar and a dark navigation bar; otherwise it is centred.
            if (LockDialogs.isAlternateLayout) {
                params.gravity = Gravity.BOTTOM | Gravity.END;
                StatusBarHelper.setTranslucent(window);
                StatusBarHelper.setNavigationBarColor(window, 0xFF232639, false);
            } else {
                params.gravity = Gravity.CENTER;
            }
            params.dimAmount = 0.3f;
            // Overlay window types let the dialog appear without any activity of this app in
            // front. API 26 and later require TYPE_APPLICATION_OVERLAY, and older releases use
            // TYPE_SYSTEM_ALERT; both depend on the user granting overlay permission.
            params.type = (Build.VERSION.SDK_INT >= 26) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // FLAG_DIM_BEHIND is what makes the 0.3 dimAmount take effect.
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        // A non-zero style selects dialog_add_lock_app, and style 0 selects dialog_add_lock_app_2.
        int layoutId = StyleConfig.getStyle() != 0 ? R.layout.dialog_add_lock_app : R.layout.dialog_add_lock_app_2;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(LockDialogs.isAlternateLayout ? R.drawable.bg_popup_window_2 : R.drawable.bg_popup_window);
        titleText = view.findViewById(com.google.android.material.R.id.title);
        permissionIcon = view.findViewById(R.id.permission_icon);
        dialogTitleText = view.findViewById(R.id.dialog_title_tv);
        remindText = view.findViewById(R.id.dialog_remind_tv);
        lockButton = view.findViewById(R.id.dialog_lock_bt);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the app stored by bindApp, then reloads the app list so its new locked
                // state shows, and only then closes the popup.
                AppLockManager.getInstance().lockApp(appInfo);
                AppListManager.getInstance().loadApps(true);
                dismiss();
            }
        });
        laterButton = view.findViewById(R.id.dialog_later_bt);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View newAppLayout = view.findViewById(R.id.new_app_layout);
        newAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is made non-clickable further down, so this row handler is the only
                // way it flips. Each tap inverts the switch with animation and writes the new
                // value to the preference the switch was initialised from.
                if (newAppSwitch.isChecked()) {
                    newAppSwitch.setChecked(false, true);
                    AppLockPreferences.getInstance().putBoolean("save_new_app_lock", false);
                } else {
                    newAppSwitch.setChecked(true, true);
                    AppLockPreferences.getInstance().putBoolean("save_new_app_lock", true);
                }
            }
        });
        newAppText = view.findViewById(R.id.new_app_text);
        newAppSwitch = view.findViewById(R.id.new_app_cb);
        // The switch defaults to true when the preference was never written, and is set without
        // animation.
        newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
        newAppSwitch.setClickable(false);
        return view;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Update dialog layout size after window is created
     */
    public void updateLayout() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width is the full screen width in the alternate layout and 90% otherwise, e.g.
            // 1080 px gives 972 px; the height follows the content.
            params.width = LockDialogs.isAlternateLayout ? ScreenUtil.getScreenWidth(context) : (int) (ScreenUtil.getScreenWidth(context) * 0.9f);
            window.setAttributes(params);
        }
    }

    /**
     * Bind dialog to a specific app
     */
    public void bindApp(AppInfo2 appInfo) {
        this.appInfo = appInfo;
        titleText.setText(R.string.app_locker_name);
        dialogTitleText.setText(R.string.new_app_detected);
        // laterButton is held as a plain View, so its text is set only when the layout makes it a
        // TextView.
        if (laterButton instanceof TextView) {
            ((TextView) laterButton).setText(R.string.dialog_add_later_button);
        }
        lockButton.setText(R.string.dialog_add_lock_button);
        newAppText.setText(R.string.dialog_add_lock_switch);
        // Load icon using icon loader
        AppIconLoader.loadIcon(permissionIcon, appInfo, AppLockUtils.getSavedAppIconResId());
        String remind = context.getString(R.string.dialog_add_lock_remind_2);
        // The reminder string is a format pattern that receives the bound app's name.
        remindText.setText(String.format(remind, this.appInfo.getName()));
    }

    public void show() {
        // Returns early so a second call does not show the dialog again; the size is applied only
        // after the dialog is shown.
        if (isShowing()) {
            return;
        }
        dialog.show();
        updateLayout();
    }
}
