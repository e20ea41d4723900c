/*
 * Prompts the user to turn on the intruder camera, naming an app and the time and date of a stored
 * tip timestamp. The AppInfo2 given to showDialog travels as a Serializable argument, is read back
 * in onCreateContentView and drives updateContent, which fills the icon, title and an HTML
 * message. Its two buttons are wired through MenuItemBinder: the later button only dismisses,
 * while the enable button dismisses and starts AnonymousAccessActivity. Whether the background
 * dims depends on the current StyleConfig style.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.text.SimpleDateFormat;

import app.dialog.BaseDialogFragment;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.StyleConfig;
import app.icon.AppIconLoader;
import app.language.LanguageHelper;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.model.AppInfo2;
import app.res.DrawableUtils;

public class IntruderCameraDialog extends BaseDialogFragment<BaseLockActivity> {
    private AppInfo2 appInfo;
    private AppCompatImageView permissionIcon;
    private TextView title, message;
    /**
     * Both formats use the locale from LanguageHelper when the fragment is created; HH:mm gives a
     * 24-hour time such as 09:30, and MMM d gives an abbreviated month and day.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", LanguageHelper.getCurrentLocale());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", LanguageHelper.getCurrentLocale());

    public static void showDialog(AppCompatActivity activity, AppInfo2 appInfo, DialogInterface.OnDismissListener listener) {
        IntruderCameraDialog dialog = new IntruderCameraDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AppInfo", appInfo);
        dialog.setArguments(bundle);
        dialog.setOnDismissListener(listener);
        dialog.show(activity.getSupportFragmentManager(), IntruderCameraDialog.class.getSimpleName());
    }

    @Override // base.BaseDialogFragment
    protected boolean useCustomStyle() {
        return true;
    }

    @Override // base.BaseDialogFragment
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read from arguments so the app survives fragment recreation; without arguments
            // appInfo stays null and updateContent leaves the views as inflated.
            this.appInfo = (AppInfo2) getArguments().getSerializable("AppInfo");
        }
        View view = View.inflate(this.activity, R.layout.dialog_intruder_camera, null);
        MenuItemOptions options = new MenuItemOptions().setLayoutRes(R.layout.layout_dialog_button_lr).setFirstTextRes(R.string.dialog_add_later_button).setSecondTextRes(R.string.enable);
        MenuItemBinder.bindItem(this.activity, view, options, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_bottom_button_cancel) {
                    dismiss();
                } else if (id == R.id.dialog_bottom_button_confirm) {
                    dismiss();
                    // Dismisses first so the dialog is closed before the next activity starts.
                    AnonymousAccessActivity.start(activity, true);
                }
            }
        });
        permissionIcon = view.findViewById(R.id.permission_icon);
        title = view.findViewById(com.google.android.material.R.id.title);
        message = view.findViewById(com.google.android.material.R.id.message);
        // Must follow the three findViewById calls above, since updateContent writes to those
        // views.
        updateContent();
        return view;
    }

    public void updateContent() {
        AppInfo2 appInfo = this.appInfo;
        // With no app info, the icon, title and message keep their layout defaults.
        if (appInfo == null) {
            return;
        }
        AppIconLoader.loadIcon(permissionIcon, appInfo, AppLockUtils.getSavedAppIconResId());
        title.setText(R.string.intruder_camera);
        String string = activity.getString(R.string.intruder_selfie_turn_on_guide);
        long time = AppLockPreferences.getInstance().getIntruderCameraTipTime();
        // The guide string is formatted with three positional arguments in order, app name then
        // time then date, and the result is parsed as HTML so markup in the resource is rendered;
        // SimpleDateFormat accepts the long as milliseconds since the epoch.
        message.setText(Html.fromHtml(String.format(string, appInfo.getName(), timeFormat.format(time), dateFormat.format(time))));
    }

    @Override // base.BaseDialogFragment
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window, activity.getTheme());
    }

    @Override // base.BaseDialogFragment
    public boolean isDimEnabled() {
        int style = StyleConfig.getStyle();
        // Styles 1 and 2 turn dimming off; every other style value keeps it on.
        return (style == 1 || style == 2) ? false : true;
    }

    @Override // base.BaseDialogFragment
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
