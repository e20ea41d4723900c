/*
 * Full-window dialog fragment that asks the user to allow usage access from the battery-saver
 * layout. open() attaches a new instance to the activity's fragment manager, tagged with the
 * class's simple name. The overrides supply the content view, the popup background and the touch
 * and cancel flags that BaseDialogFragment asks for. Confirm closes the fragment and posts an
 * AllowUsageEvent on the EventHub for any subscriber to handle; cancel only closes it.
 */
package app.dialog2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import bus.EventHub;
import app.dialog.BaseDialogFragment;
import app.event.AllowUsageEvent;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.res.DrawableUtils;
import app.permission.PermissionDialogs;

public class BatterySaverMoreDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void open(AppCompatActivity activity) {
        BatterySaverMoreDialog f = new BatterySaverMoreDialog();
        // An empty Bundle is set even though no argument is read, so getArguments() is never null
        // for instances made here.
        f.setArguments(new Bundle());
        f.show(activity.getSupportFragmentManager(), BatterySaverMoreDialog.class.getSimpleName());
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper FrameLayout fills the window. Its top padding is the status bar height, so
        // the content starts below the status bar instead of under it.
        FrameLayout activityLayout = new FrameLayout(activity);
        activityLayout.setPadding(0, PermissionDialogs.getStatusBarHeight(), 0, 0);
        activityLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View contentView = View.inflate(activity, R.layout.dialog_battery_saver_more, null);
        // Uses the top-to-bottom button layout (layout_dialog_button_tb), unlike the left-right
        // row in BatterySaverDialog2. The first text is cancel and the second is allow.
        MenuItemOptions stringOptions = new MenuItemOptions()
                .setLayoutRes(R.layout.layout_dialog_button_tb)
                .setFirstTextRes(R.string.cancel)
                .setSecondTextRes(R.string.allow);
        MenuItemBinder.bindItem(activity, contentView, stringOptions, this);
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
        // Only the two bottom buttons are handled. Any other view routed here is ignored.
        if (id == R.id.dialog_bottom_button_confirm) {
            dismiss();
            EventHub.getInstance().post(new AllowUsageEvent());
        } else if (id == R.id.dialog_bottom_button_cancel) {
            dismiss();
        }
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}
