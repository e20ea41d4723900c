/*
 * Asks for confirmation before calling AppLockManager.unlockApp for a single app. open() stores
 * the AppInfo2 as a Serializable under the key "AppInfo" and registers the caller's dismiss
 * listener before showing. onCreateContentView reads the app back from the arguments and fills in
 * its icon and name. Confirm unlocks the app and then dismisses; cancel only dismisses. Whether a
 * prompt is shown depends on the configured style.
 */
package app.dialog2;

import android.content.DialogInterface;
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
import app.core.AppLockManager;
import app.dialog.BaseDialogFragment;
import app.icon.AppIconLoader;
import app.model.AppInfo2;
import app.res.DrawableUtils;
import app.util.StyleConfig;

public class ConfirmUnlockDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    /**
     * Restored from the fragment arguments each time the view is built, so it is available again
     * after the fragment is re-created. It stays null when no arguments exist.
     */
    private AppInfo2 appInfo;

    public static void open(AppCompatActivity activity, AppInfo2 appInfo, DialogInterface.OnDismissListener listener) {
        ConfirmUnlockDialog f = new ConfirmUnlockDialog();
        Bundle bundle = new Bundle();
        // The key "AppInfo" must match the one read in onCreateContentView.
        bundle.putSerializable("AppInfo", appInfo);
        f.setArguments(bundle);
        f.setDismissListener(listener);
        f.show(activity.getSupportFragmentManager(), ConfirmUnlockDialog.class.getSimpleName());
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, appInfo stays null. The title then shows an empty string, while the
        // icon loader and unlockApp still receive the null.
        if (getArguments() != null) {
            appInfo = (AppInfo2) getArguments().getSerializable("AppInfo");
        }
        FrameLayout activityLayout = new FrameLayout(activity);
        // Equal 24dp padding on all four sides. The other fragments here instead pad the top by
        // the status bar height.
        int cs = DensityUtils.dp2px(activity, 24.0F);
        activityLayout.setPadding(cs, cs, cs, cs);
        activityLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View contentView = View.inflate(activity, R.layout.dialog_confirm_to_unlock, null);

        AppCompatImageView imageView = contentView.findViewById(com.google.android.material.R.id.icon);
        AppIconLoader.load(imageView, appInfo);

        TextView titleView = contentView.findViewById(com.google.android.material.R.id.title);
        titleView.setText(appInfo == null ? "" : appInfo.getName());

        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
        activityLayout.addView(contentView);
        return activityLayout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only closes. Confirm unlocks first and dismisses second, so the unlock call is
        // made before the dismiss listener from open() can run.
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.confirm) {
            AppLockManager.getInstance().unlockApp(appInfo);
            dismiss();
        }
    }

    @Override
    public boolean shouldShowPrompt() {
        int style = StyleConfig.getStyle();
        return style != 1 && style != 2;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}
