/*
 * Shows a bottom-anchored dialog where the user picks one of three tab layouts and saves the
 * choice on confirm. The constructor builds the content view, where createView inflates the
 * layout, binds the cancel and OK buttons and the outside-touch area, and bindViews loads the
 * stored mode and syncs the checkboxes and icons. It then wraps that view in an AlertDialog with a
 * transparent, animated window. Row clicks and checkbox presses only change the in-memory viewMode
 * and redraw through updateCheckedState. Only the confirm button writes the mode to Prefs and
 * calls the listener.
 */
package app.menu2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import app.browser.ui2.Prefs;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import theme.ThemeManager;
import util.StatusBarHelper;

public class ViewAsDialog implements View.OnClickListener, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    private final Context context;
    private final Window window;
    /**
     * Assigned in createView and later used by applyTheme to re-theme the whole dialog content.
     */
    private View contentView;
    private final OnConfirmListener callback;
    private int viewMode;//0 列表，1 堆栈，2 网格
    private AppCompatCheckBox listCheck;
    private AppCompatImageView listIcon;
    private AppCompatCheckBox stackCheck;
    private AppCompatImageView stackIcon;
    private AppCompatCheckBox gridCheck;
    private AppCompatImageView gridIcon;
    private final AlertDialog dialog;

    public ViewAsDialog(Context context, OnConfirmListener callback) {
        this.context = context;
        this.callback = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // createView runs before the dialog field is assigned, so the outside-touch handler relies
        // on dismiss() checking dialog for null.
        builder.setView(createView());
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        // The window can be null, so every window setting here and in adjustWindowLayout is
        // guarded.
        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.WindowBottomAnimation);
            StatusBarHelper.setupWindow(window, false, 0, true, false, 0);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tab_view_as, null);
        MenuItemOptions options = new MenuItemOptions()
                .setLayoutRes(R.layout.layout_dialog_button_lr)
                .setFirstTextRes(R.string.cancel).setSecondTextRes(R.string.ok);
        // Passes this as the click listener, and onClick handles the cancel and confirm button
        // ids.
        MenuItemBinder.bindItem(context, contentView.findViewById(com.google.android.material.R.id.content), options, this);
        contentView.findViewById(R.id.common_dialog_background).setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.main_menu_dialog_bg_night : R.drawable.main_menu_dialog_bg_day);
        View v = contentView.findViewById(R.id.common_dialog_outside);
        if (null != v) {
            // A press on the area around the card dismisses at once, and all events are consumed.
            // The release still calls performClick so the view reports a click.
            v.setOnTouchListener((vv, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    vv.performClick();
                }
                return true;
            });
        }
        bindViews(contentView);
        applyTheme();
        return contentView;
    }

    private void bindViews(View view) {
        View listLayout = view.findViewById(R.id.list_layout);
        listLayout.setOnClickListener(this);
        View stackLayout = view.findViewById(R.id.stack_layout);
        stackLayout.setOnClickListener(this);
        View gridLayout = view.findViewById(R.id.gird_layout);
        gridLayout.setOnClickListener(this);

        listCheck = view.findViewById(R.id.view_as_check_list);
        listCheck.setOnCheckedChangeListener(this);
        stackCheck = view.findViewById(R.id.view_as_check_stack);
        stackCheck.setOnCheckedChangeListener(this);
        gridCheck = view.findViewById(R.id.view_as_check_gird);
        gridCheck.setOnCheckedChangeListener(this);

        listIcon = view.findViewById(R.id.view_as_image_list);
        stackIcon = view.findViewById(R.id.view_as_image_stack);
        gridIcon = view.findViewById(R.id.view_as_image_gird);
        // Defaults to 1 when nothing is stored. The mode is read only here, during construction,
        // so showing the same instance again keeps whatever was last picked in memory, even after
        // a cancel.
        viewMode = Prefs.getInstance().getInt("key_tab_view_as", 1);
        updateCheckedState();
    }

    /**
     * Keeps exactly one checkbox checked and its icon in the selected state. For example, viewMode
     * 2 checks only the grid box and shows gird_selected. A value outside 0 to 2 leaves all three
     * unchecked.
     */
    private void updateCheckedState() {
        listCheck.setChecked(viewMode == 0);
        listIcon.setImageResource(viewMode == 0 ? R.drawable.list_selected : R.drawable.list_unselected);
        stackCheck.setChecked(viewMode == 1);
        stackIcon.setImageResource(viewMode == 1 ? R.drawable.stack_selected : R.drawable.stack_unselected);
        gridCheck.setChecked(viewMode == 2);
        gridIcon.setImageResource(viewMode == 2 ? R.drawable.gird_selected : R.drawable.gird_unselected);
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) dialog.dismiss();
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyTheme(contentView);
    }

    /**
     * In landscape the window sits at the bottom-end with a fixed width from resources, wraps its
     * height and is lifted by a margin of 0.035 of the screen height. In portrait it fills the
     * screen, anchored at the bottom.
     */
    public void adjustWindowLayout(Configuration newConfig) {
        if (null == window) return;
        final WindowManager.LayoutParams params = window.getAttributes();
        float verticalMargin = 0.0f;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
            verticalMargin = 0.035f;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Set in both branches so that a margin from an earlier landscape call is cleared on a
        // switch to portrait.
        params.verticalMargin = verticalMargin;
        window.setAttributes(params);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // Uses the current configuration at show time. Callers can call adjustWindowLayout
            // again with a new configuration when the orientation changes.
            adjustWindowLayout(context.getResources().getConfiguration());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // updateCheckedState calls setChecked on all three boxes, which fires this listener again.
        // The pressed check limits handling to user touches and prevents that loop. Pressing a box
        // that is already checked unchecks it, but viewMode stays the same and updateCheckedState
        // checks it again.
        if (!buttonView.isPressed()) return;
        int id = buttonView.getId();
        if (id == R.id.view_as_check_list) {
            viewMode = 0;
        } else if (id == R.id.view_as_check_stack) {
            viewMode = 1;
        } else if (id == R.id.view_as_check_gird) {
            viewMode = 2;
        } else {
            return;
        }
        updateCheckedState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_layout) {
            viewMode = 0;
        } else if (id == R.id.stack_layout) {
            viewMode = 1;
        } else if (id == R.id.gird_layout) {
            viewMode = 2;
        } else if (id == R.id.dialog_bottom_button_cancel) {
            // Closes without saving, so Prefs keeps the previous mode.
            dialog.dismiss();
            return;
        } else if (id == R.id.dialog_bottom_button_confirm) {
            // Saves the mode before dismissing and notifying, so the listener reads the new value
            // from Prefs.
            Prefs.getInstance().putInt("key_tab_view_as", viewMode);
            dialog.dismiss();
            callback.onConfirm();
            return;
        } else return;
        updateCheckedState();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
