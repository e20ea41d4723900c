/*
 * Shows a floating dialog with the latest anonymous-access record: a photo, a count, the app
 * involved and the photo file's time. Preferences supply a file path, a count and a package name,
 * and the layout is filled from them when the content view is built. The two bottom buttons either
 * dismiss the dialog or open AnonymousAccessActivity and then dismiss. show() and findDialog() use
 * the class's simple name as the fragment tag, so a caller can check whether one is already
 * attached before showing another.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog.BaseDialogFragment;
import app.icon.AppIconLoader;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.model.AppInfo2;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.StyleConfig;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnonymousAccessDialog extends BaseDialogFragment<BaseLockActivity> {

    /**
     * Uses the device's default locale and time zone, so a date renders as e.g. 03/14/2024 09:05
     * in a US-style layout.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());

    public static Fragment findDialog(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(AnonymousAccessDialog.class.getSimpleName());
    }

    public static void show(AppCompatActivity activity, DialogInterface.OnDismissListener onDismissListener) {
        AnonymousAccessDialog dialog = new AnonymousAccessDialog();
        dialog.setDismissListener(onDismissListener);
        dialog.show(activity.getSupportFragmentManager(), AnonymousAccessDialog.class.getSimpleName());
    }

    @Override
    protected boolean useWindowBackground() {
        return true;
    }

    @Override
    public boolean isFloatingWindow() {
        return true;
    }

    @Override
    public boolean isLightMode() {
        // Styles 1 and 2 both give a dark window; every other style value gives a light one.
        int style = StyleConfig.getStyle();
        if (style == 1) {
            return false;
        }
        if (style == 2) {
            return false;
        }
        return true;
    }

    @Override
    protected Drawable getWindowBackground() {
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(activity, R.layout.dialog_anonymous_access, null);

        // Builds the left/right button row, with Cancel first and View second.
        MenuItemOptions options = new MenuItemOptions().setLayoutRes(R.layout.layout_dialog_button_lr).setFirstTextRes(R.string.cancel).setSecondTextRes(R.string.view);
        MenuItemBinder.bindItem(activity, layout, options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons, and the view id decides the action; any other
                // id is ignored.
                int id = v.getId();
                if (id == R.id.dialog_bottom_button_cancel) {
                    dismiss();
                } else if (id == R.id.dialog_bottom_button_confirm) {
                    // Passes false to AnonymousAccessActivity.start, then closes the dialog so it
                    // isn't left behind the new screen.
                    AnonymousAccessActivity.start(activity, false);
                    dismiss();
                }
            }
        });

        ImageView iv = (ImageView) layout.findViewById(com.google.android.material.R.id.image);
        // The same path feeds both the Glide image load and the file timestamp shown further down.
        String path = AppLockPreferences.getInstance().getString("anonymous_access_new_file", "");
        Glide.with(activity).load(path).into(iv);
        TextView count = layout.findViewById(R.id.count);
        count.setText(String.valueOf(AppLockPreferences.getInstance().getAnonymousAccessNewCount()));
        AppCompatImageView appIcon = layout.findViewById(R.id.app_icon);
        TextView appTitle = layout.findViewById(R.id.app_title);
        TextView date = layout.findViewById(R.id.date);

        // When no app info is found for the stored package, the icon and title keep whatever the
        // layout defines.
        AppInfo2 appInfo2 = AppLockUtils.getAppInfo(activity, AppLockPreferences.getInstance().getString("anonymous_access_package", ""));
        if (appInfo2 != null) {
            AppIconLoader.loadIcon(appIcon, appInfo2, AppLockUtils.getSavedAppIconResId());
            appTitle.setText(appInfo2.getName());
        }

        // File.lastModified returns 0 for a file that does not exist, so a missing file shows the
        // epoch in the local zone rather than failing.
        date.setText(sdf.format(new Date(new File(path).lastModified())));
        return layout;
    }
}
