/*
 * Fragment form of the fingerprint setup dialog: the same layout, marks, button labelling and
 * click handling, but hosted by BaseDialogFragment and wrapped in a padded frame. The confirm
 * button dismisses only this fragment, and onDismiss writes save_fingerprint_model when both marks
 * are set before passing the event to the base class. showDialog attaches the fragment under its
 * simple class name and findFragment looks it up by that same tag.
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
import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog.BaseDialogFragment;
import fingerprint.FingerprintManager;
import app.util.AppLockPreferences;
import app.util.SettingsLauncher;
import app.res.DrawableUtils;
import app.permission.PermissionDialogs;
import util.DensityUtils;

public class FingerprintSetFragment extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {
    private AppCompatImageView permissionIcon, entryFingerprintCb, openFingerprintCb;
    private TextView confirmText;

    /**
     * Returns null when no fragment with this tag is attached to the activity's fragment manager.
     */
    public static Fragment findFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(FingerprintSetFragment.class.getSimpleName());
    }

    public static void showDialog(AppCompatActivity activity, DialogInterface.OnDismissListener listener) {
        FingerprintSetFragment fragment = new FingerprintSetFragment();
        fragment.setOnDismissListener(listener);
        fragment.setArguments(new Bundle());
        fragment.show(activity.getSupportFragmentManager(), FingerprintSetFragment.class.getSimpleName());
    }

    @Override // base.BaseDialogFragment
    protected boolean useCustomStyle() {
        return true;
    }

    @Override // base.BaseDialogFragment
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A full-size frame wraps the content so the 24 dp sides and bottom and the
        // status-bar-height top padding keep the card away from the screen edges.
        FrameLayout frameLayout = new FrameLayout(this.activity);
        int padding = DensityUtils.dp2px(this.activity, 24.0f);
        frameLayout.setPadding(padding, PermissionDialogs.getStatusBarHeight(), padding, padding);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View content = View.inflate(this.activity, R.layout.dialog_set_fingerprint, null);
        content.findViewById(R.id.entry_fingerprint_layout).setOnClickListener(this);
        content.findViewById(R.id.open_fingerprint_layout).setOnClickListener(this);
        permissionIcon = content.findViewById(R.id.permission_icon);
        entryFingerprintCb = content.findViewById(R.id.entry_fingerprint_cb);
        openFingerprintCb = content.findViewById(R.id.open_fingerprint_cb);
        confirmText = content.findViewById(R.id.open_fingerprint_bt);
        confirmText.setOnClickListener(this);
        // Must run after the four views are looked up, since refreshState and updateButtonText
        // dereference them.
        refreshState();
        frameLayout.addView(content);
        return frameLayout;
    }

    public void refreshState()
    {
        // Both the permission icon and the first mark mirror FingerprintManager.isEnabled; the
        // second mark is left as it is.
        permissionIcon.setSelected(FingerprintManager.getInstance().isEnabled());
        entryFingerprintCb.setSelected(FingerprintManager.getInstance().isEnabled());
        updateButtonText();
    }

    public void updateButtonText()
    {
        // Shows ok only when both marks are selected; any other state shows the permission-set
        // label.
        if (entryFingerprintCb.isSelected() && openFingerprintCb.isSelected()) {
            confirmText.setText(R.string.ok);
        } else {
            confirmText.setText(R.string.dialog_permission_set);
        }
    }

    @Override // base.BaseDialogFragment
    protected Drawable getBackgroundDrawable()
    {
        return DrawableUtils.getDrawable(this.activity.getResources(), R.drawable.bg_popup_window_2, this.activity.getTheme());
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.entry_fingerprint_layout) {
            // Already enabled means there is nothing to open, so the tap is ignored.
            if (FingerprintManager.getInstance().isEnabled()) return;
            SettingsLauncher.openFingerprintSettings(this.activity);
        } else if (id == R.id.open_fingerprint_layout) {
            openFingerprintCb.setSelected(!openFingerprintCb.isSelected());
            updateButtonText();
        } else if (id == R.id.open_fingerprint_bt) {
            // Each tap fills the first missing piece: settings when the first mark is unset, then
            // ticking the second mark, then dismissing once both are set.
            if (!entryFingerprintCb.isSelected()) {
                SettingsLauncher.openFingerprintSettings(this.activity);
            } else if (!openFingerprintCb.isSelected()) {
                openFingerprintCb.setSelected(true);
                updateButtonText();
            } else {
                dismiss();
            }
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // The preference is written before super.onDismiss, so it is already stored when the base
        // class handles the dismissal.
        if (entryFingerprintCb.isSelected() && openFingerprintCb.isSelected()) {
            AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
        }
        super.onDismiss(dialog);
    }

    @Override // base.BaseDialogFragment
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
