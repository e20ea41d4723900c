/*
 * Shows the battery-saver layout as a floating dialog fragment with top-and-bottom buttons. The
 * content is placed in a full-size FrameLayout padded by the status bar height, so it starts below
 * the status bar. Clicks on the buttons and the underlined "more" link come to onClick: "more"
 * opens BatterySaverMoreDialog and leaves this dialog up, Allow dismisses and posts an
 * AllowUsageEvent, and Cancel only dismisses.
 */
package app.dialog2;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog.BaseDialogFragment;
import app.event.AllowUsageEvent;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.permission.PermissionDialogs;

import com.prisario.lock.activity.base.BaseLockActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment form of the battery saver prompt with stacked buttons; confirm hands an AllowUsageEvent
 * to the EventBus rather than calling a listener.
 */
public class BatterySaverFragment extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void show(AppCompatActivity activity) {
        BatterySaverFragment alertFragment = new BatterySaverFragment();
        // Sets an empty argument Bundle; nothing is read from it in this class.
        alertFragment.setArguments(new Bundle());
        alertFragment.show(activity.getSupportFragmentManager(), BatterySaverFragment.class.getSimpleName());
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
    protected Drawable getWindowBackground() {
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(activity);
        // The top padding equals the status bar height, so the content never sits under the status
        // bar.
        frameLayout.setPadding(0, PermissionDialogs.getStatusBarHeight(), 0, 0);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View layout = View.inflate(activity, R.layout.dialog_battery_saver, null);
        // Uses the stacked (top/bottom) button layout, unlike the left/right row in
        // BatterySaverDialog.
        MenuItemOptions menuItemOptions = new MenuItemOptions().setLayoutRes(R.layout.layout_dialog_button_tb).setFirstTextRes(R.string.cancel).setSecondTextRes(R.string.allow);
        // Both buttons are bound to this fragment's onClick.
        MenuItemBinder.bindItem(activity, layout, menuItemOptions, this);

        TextView more = layout.findViewById(R.id.more);
        more.setPaintFlags(more.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        more.setOnClickListener(this);
        frameLayout.addView(layout);
        return frameLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            BatterySaverMoreDialog.open(activity);
        } else if (id == R.id.dialog_bottom_button_confirm) {
            // Dismisses first and then posts the event, so subscribers run once this dialog is
            // already closing.
            this.dismiss();
            EventBus.getDefault().post(new AllowUsageEvent());
        } else if (id == R.id.dialog_bottom_button_cancel) {
            this.dismiss();
        }
    }
}
