/*
 * Builds a dialog view listing three permissions: usage access, drawing over other apps, and
 * starting from the background. Each has a check box that is selected when the permission is
 * granted. The constructor inflates the view and binds a cancel and confirm bar, updateViews fills
 * in texts and hides granted rows, refreshStates re-reads the grants, and clicks go to the request
 * methods. One PermissionCallback gets onComplete on cancel and whenever all three boxes are
 * selected, and inConfirmChain holds that back while the confirm button works through the
 * requests.
 */
package app.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.system.ActivityUtils;

public class PermissionDialog implements View.OnClickListener {
    /**
     * Passed to getLayoutResId; the base implementation returns the same layout for both values.
     */
    protected final boolean compactLayout;
    protected final AppCompatImageView iconView;
    protected final TextView describeView;
    protected final TextView describeSubView;
    protected final BaseLockActivity activity;
    protected final View layout1;
    protected final AppCompatImageView icon1;
    protected final TextView title1;
    protected final AppCompatImageView checkBox1;
    protected final TextView describe1;
    protected final View layout2;
    protected final AppCompatImageView icon2;
    protected final TextView title2;
    protected final AppCompatImageView checkBox2;
    protected final TextView describe2;
    protected final View layout3;
    protected final AppCompatImageView icon3;
    protected final TextView title3;
    protected final AppCompatImageView checkBox3;
    protected final TextView describe3;
    protected final View rootView;
    /**
     * May be null; every call site checks it before calling onComplete.
     */
    protected PermissionCallback callback;
    /**
     * True only inside the confirm branch of onClick, where it suppresses notifyIfAllGranted.
     */
    private boolean inConfirmChain;

    public PermissionDialog(BaseLockActivity baseLockActivity, boolean compactLayout) {
        this.activity = baseLockActivity;
        this.compactLayout = compactLayout;
        this.rootView = View.inflate(baseLockActivity, R.layout.dialog_set_permission, null);
        // getLayoutResId runs during construction, before any subclass fields are set, so an
        // override must not rely on them. Passing this as the listener sends the bottom button
        // clicks to onClick.
        MenuItemBinder.bindItem(this.activity, this.rootView, new MenuItemOptions().setLayoutRes(getLayoutResId(compactLayout)).setFirstTextRes(R.string.cancel).setSecondTextRes(R.string.dialog_permission_set), this);
        this.iconView = (AppCompatImageView) this.rootView.findViewById(R.id.permission_icon);
        this.describeView = (TextView) this.rootView.findViewById(R.id.permission_describe);
        this.describeSubView = (TextView) this.rootView.findViewById(R.id.permission_describe_sub);
        this.layout1 = this.rootView.findViewById(R.id.permission_layout_1);
        this.icon1 = (AppCompatImageView) this.rootView.findViewById(R.id.permission_icon_1);
        this.title1 = (TextView) this.rootView.findViewById(R.id.permission_title_1);
        this.checkBox1 = (AppCompatImageView) this.rootView.findViewById(R.id.permission_check_box_1);
        // Each of the three check boxes routes its click to onClick, which requests that box's
        // permission.
        this.checkBox1.setOnClickListener(this);
        this.describe1 = (TextView) this.rootView.findViewById(R.id.permission_describe_1);
        this.layout2 = this.rootView.findViewById(R.id.permission_layout_2);
        this.icon2 = (AppCompatImageView) this.rootView.findViewById(R.id.permission_icon_2);
        this.title2 = (TextView) this.rootView.findViewById(R.id.permission_title_2);
        this.checkBox2 = (AppCompatImageView) this.rootView.findViewById(R.id.permission_check_box_2);
        this.checkBox2.setOnClickListener(this);
        this.describe2 = (TextView) this.rootView.findViewById(R.id.permission_describe_2);
        this.layout3 = this.rootView.findViewById(R.id.permission_layout_3);
        this.icon3 = (AppCompatImageView) this.rootView.findViewById(R.id.permission_icon_3);
        this.title3 = (TextView) this.rootView.findViewById(R.id.permission_title_3);
        this.checkBox3 = (AppCompatImageView) this.rootView.findViewById(R.id.permission_check_box_3);
        this.checkBox3.setOnClickListener(this);
        this.describe3 = (TextView) this.rootView.findViewById(R.id.permission_describe_3);
    }

    public boolean hasUsagePermission() {
        return PermissionChecker.hasUsageStatsPermission();
    }

    public boolean hasOverlayPermission() {
        return PermissionChecker.hasAppPermission();
    }

    public boolean hasBackgroundStartPermission() {
        return PermissionChecker.isSupported();
    }

    /**
     * The callback fires only when all three boxes are selected, and fires again on each later
     * call while they stay selected, except while the confirm chain in onClick is running.
     */
    public void notifyIfAllGranted() {
        if (!this.inConfirmChain && this.checkBox1.isSelected() && this.checkBox2.isSelected() && this.checkBox3.isSelected()) {
            PermissionCallback permissionCallback = this.callback;
            if (permissionCallback != null) {
                permissionCallback.onComplete();
            }
        }
    }

    /**
     * Returns the single-button bar layout whatever the flag is; subclasses may override it to
     * pick another.
     */
    protected int getLayoutResId(boolean z) {
        return R.layout.layout_dialog_button_single;
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * Fills the texts and icons and sets each box from the live grant state. Unlike refreshStates,
     * it never fires the callback, even when everything is already granted.
     */
    public void updateViews() {
        this.describeView.setText(R.string.dialog_permission_remind);
        this.title1.setText(PermissionStrings.getDialogAppPermissionTitle());
        this.icon1.setImageResource(R.drawable.ic_risk_accessing_usage_states);
        this.checkBox1.setSelected(hasUsagePermission());
        TextView textView = this.describe1;
        Resources resources = this.activity.getResources();
        int dialogAppPermissionDescription = PermissionStrings.getDialogAppPermissionDescription();
        textView.setText(resources.getString(dialogAppPermissionDescription, this.activity.getResources().getString(R.string.app_locker_name)));
        // Rows already granted are hidden.
        this.layout1.setVisibility(this.checkBox1.isSelected() ? View.GONE : View.VISIBLE);
        this.title2.setText(PermissionStrings.getOverlayPermissionTitle());
        this.icon2.setImageResource(R.drawable.ic_risk_over_other_apps);
        this.checkBox2.setSelected(hasOverlayPermission());
        this.describe2.setText(this.activity.getResources().getString(PermissionStrings.getOverlayPermissionDescription(), this.activity.getResources().getString(R.string.app_locker_name)));
        this.layout2.setVisibility(this.checkBox2.isSelected() ? View.GONE : View.VISIBLE);
        this.title3.setText(R.string.dialog_start_activity_background);
        this.icon3.setImageResource(R.drawable.ic_background_start_permission);
        this.checkBox3.setSelected(hasBackgroundStartPermission());
        this.describe3.setText(R.string.dialog_start_activity_background);
        this.layout3.setVisibility(this.checkBox3.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true only when a settings screen was opened, which ends the confirm chain, and in
     * that case returns what openUsageAccessSettings reports. An already granted permission
     * selects box 1 and returns false so the chain moves on.
     */
    public boolean requestUsagePermission() {
        if (hasUsagePermission()) {
            this.checkBox1.setSelected(true);
            notifyIfAllGranted();
            return false;
        }
        return AppLockUtils.openUsageAccessSettings(this.activity);
    }

    /**
     * When the permission is missing, opens the overlay settings and launches a guide screen,
     * always returning true.
     */
    public boolean requestOverlayPermission() {
        if (hasOverlayPermission()) {
            this.checkBox2.setSelected(true);
            notifyIfAllGranted();
            return false;
        }
        ActivityUtils.openOverlaySettings(this.activity);
        PermissionEnableGuideActivity.launch(this.activity);
        return true;
    }

    /**
     * Checks nothing and opens nothing: box 3 is always selected and false is returned, so the
     * confirm chain reaches its end.
     */
    public boolean requestBackgroundPermission() {
        this.checkBox3.setSelected(true);
        notifyIfAllGranted();
        return false;
    }

    public void setDescription(String description, String subDescription) {
        this.describeView.setText(description);
        // The sub line is hidden when subDescription is null or empty.
        this.describeSubView.setVisibility(TextUtils.isEmpty(subDescription) ? 8 : 0);
        this.describeSubView.setText(subDescription);
    }

    public void setIconRes(int i) {
        this.iconView.setImageResource(i);
    }

    public void setListener(PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
    }

    /**
     * Updates only the three boxes from live grant state, leaving row visibility and texts as they
     * are, then fires the callback if all are granted.
     */
    public void refreshStates() {
        this.checkBox1.setSelected(hasUsagePermission());
        this.checkBox2.setSelected(hasOverlayPermission());
        this.checkBox3.setSelected(hasBackgroundStartPermission());
        notifyIfAllGranted();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel completes straight away without looking at any permission.
        if (id == R.id.dialog_bottom_button_cancel) {
            PermissionCallback permissionCallback = this.callback;
            if (permissionCallback != null) {
                permissionCallback.onComplete();
            }
        } else if (id == R.id.dialog_bottom_button_confirm) {
            // Request the missing permissions one at a time, stopping at the first that opens a settings screen
            this.inConfirmChain = true;
            // Example: usage is granted and overlay is missing. requestUsagePermission selects box
            // 1 and returns false, and its notify is held back. requestOverlayPermission then
            // opens settings and returns true, so the chain stops with no callback. When all three
            // return false, the flag is cleared first so the final notify can fire once.
            if (requestUsagePermission()) {
            } else if (requestOverlayPermission()) {
            } else if (requestBackgroundPermission()) {
            } else {
                this.inConfirmChain = false;
                notifyIfAllGranted();
            }
            // Clears the flag for chains that stopped early, so later refreshStates calls can
            // notify again.
            this.inConfirmChain = false;
        } else if (id == R.id.permission_check_box_1) {
            // A single box tap is not part of the confirm chain, so it notifies as soon as the
            // last box becomes selected.
            requestUsagePermission();
        } else if (id == R.id.permission_check_box_2) {
            requestOverlayPermission();
        } else if (id == R.id.permission_check_box_3) {
            requestBackgroundPermission();
        }
    }

    /**
     * One hook serves both cancel and all-granted, so the receiver cannot tell the two apart.
     */
    public interface PermissionCallback {
        void onComplete();
    }
}
