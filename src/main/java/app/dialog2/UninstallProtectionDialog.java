/*
 * Prompt that turns uninstall protection on or off through DeviceAdminHelper. The current state is
 * passed to open() as a boolean argument. That state picks the title, body and button label when
 * the view is built. The single button then either removes the device admin (protection on) or
 * requests it (protection off), and in both cases dismisses.
 */
package app.dialog2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import util.DensityUtils;
import app.core.DeviceAdminHelper;
import app.dialog.BaseDialogFragment;
import app.res.DrawableUtils;
import app.permission.PermissionDialogs;

public class UninstallProtectionDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateContentView and reused by onClick. There is no id check
     * on the button, so this flag alone chooses the action.
     */
    private boolean protectionEnabled;

    public static void open(AppCompatActivity activity, boolean protectionEnabled) {
        UninstallProtectionDialog f = new UninstallProtectionDialog();
        Bundle bundle = new Bundle();
        // The key "UninstallProtectionEnable" must match the one read in onCreateContentView.
        bundle.putBoolean("UninstallProtectionEnable", protectionEnabled);
        f.setArguments(bundle);
        f.show(activity.getSupportFragmentManager(), UninstallProtectionDialog.class.getSimpleName());
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments fall back to false. That shows the turn-on texts and makes the button
        // request admin rights.
        if (args != null) {
            protectionEnabled = args.getBoolean("UninstallProtectionEnable");
        } else {
            protectionEnabled = false;
        }
        FrameLayout activityLayout = new FrameLayout(activity);
        int cs = DensityUtils.dp2px(activity, 24.0F);
        // Status bar height on top and 24dp on the other sides, as in FaceUnlockDialog.
        activityLayout.setPadding(cs, PermissionDialogs.getStatusBarHeight(), cs, cs);
        activityLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View contentView = View.inflate(activity, R.layout.dialog_new_app_alter_remind, null);

        AppCompatImageView iconV = contentView.findViewById(R.id.app_alter_iv);
        iconV.setImageResource(R.drawable.ic_dialog_uninstall_protection);

        TextView uninstallTitle = contentView.findViewById(R.id.dialog_uninstall_title);
        // True selects dialog_uninstall_close_title. False reuses the get_app_message_permission
        // string as the title.
        String title = activity.getResources().getString(protectionEnabled ? R.string.dialog_uninstall_close_title : R.string.get_app_message_permission);
        uninstallTitle.setText(title);
        TextView uninstallContent = contentView.findViewById(R.id.dialog_uninstall_content);
        String appName = activity.getResources().getString(R.string.app_locker_name);
        // Only the turn-on body is a format string. Its placeholder receives the app_locker_name
        // string; for example, a template with one %s gets that name in place of the %s.
        String content = protectionEnabled ? activity.getResources().getString(R.string.dialog_uninstall_close_content) :
                String.format(activity.getResources().getString(R.string.dialog_uninstall_open_content), appName);
        uninstallContent.setText(content);

        TextView sureTv = contentView.findViewById(R.id.dialog_sure_bt);
        // The button reads ok when protection is on and set now when it is off.
        sureTv.setText(activity.getResources().getString(protectionEnabled ? R.string.ok : R.string.set_now));
        sureTv.setOnClickListener(this);
        activityLayout.addView(contentView);
        return activityLayout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public void onClick(View v) {
        // Only sureTv is wired to this listener, so any click that arrives here triggers the admin
        // change.
        if (protectionEnabled) {
            DeviceAdminHelper.getInstance().removeAdmin();
        } else {
            DeviceAdminHelper.getInstance().requestAdmin(activity);
        }
        dismiss();
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}
