/*
 * Dialog for picking a delay in hours, minutes and seconds with three number pickers, starting
 * from AppLockManager's current delay. Every value change recomputes the total in seconds and
 * turns the save button on only when it is above zero. Save dismisses and hands that total to the
 * TimeSetListener. The constructor builds the view and sets dim, gravity and, when needed, an
 * overlay window type; show() then sets the width to 90% of the screen.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import applocker.password.safe.fingerprint.locker.R;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.prisario.lock.activity.SettingActivity;

import app.core.AppLockManager;
import util.ScreenUtil;
import app.system.ActivityUtils;
import app.util.RobotoTypefaces;

/**
 * 时间设置dialog
 */
public class TimePickerDialog implements NumberPickerView.OnValueChangeListener {


    /**
     * The pickers and the save button are set in createView(), which the constructor calls before
     * the dialog exists.
     */
    private final AlertDialog dialog;
    private NumberPickerView hourPicker;
    private NumberPickerView secondPicker;
    private NumberPickerView minutePicker;
    private final Context context;
    private TimeSetListener callback;
    private TextView saveButton;


    public TimePickerDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        // createView() runs before dialog is assigned, so it must not touch dialog.
        View view = createView();
        builder.setView(view);
        dialog = builder.create();

        Window window = dialog.getWindow();
        if (null != window) {
            // A transparent window background lets the layout's own background define the dialog's
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            // An overlay type is used only when needsOverlayWindow says so and the context is not
            // a SettingActivity; otherwise the default dialog type stays.
            if (ActivityUtils.needsOverlayWindow(context) && ! (context instanceof SettingActivity)) {
                // From API 26 (O), apps must use TYPE_APPLICATION_OVERLAY for overlays, and
                // TYPE_PHONE is used only below that.
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Gives maxValue+1 labels with single digits padded to two; e.g. 23 gives "00" to "23", 24
     * entries.
     */
    private String[] buildNumberStrings(int maxValue) {
        String[] strings = new String[maxValue + 1];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = i <= 9 ? ("0" + i) : String.valueOf(i);
        }
        return strings;
    }

    private View createView() {
        View root = View.inflate(context, R.layout.dialog_time_picker, null);
        if (!(context instanceof SettingActivity)) {
            // Outside SettingActivity the dialog content hides the navigation bar in sticky
            // immersive mode.
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // 时
        hourPicker = (NumberPickerView) root.findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(this);
        applyTypeface(hourPicker);
        // The number of labels (24) matches the range 0..23 set next.
        hourPicker.setDisplayedValues(buildNumberStrings(23));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        // 分
        minutePicker = (NumberPickerView) root.findViewById(R.id.minute);
        minutePicker.setOnValueChangedListener(this);
        applyTypeface(minutePicker);
        minutePicker.setDisplayedValues(buildNumberStrings(59));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        // 秒
        secondPicker = (NumberPickerView) root.findViewById(R.id.second);
        secondPicker.setOnValueChangedListener(this);
        applyTypeface(secondPicker);
        secondPicker.setDisplayedValues(buildNumberStrings(59));
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);

        // 设置进来的值
        long delay = AppLockManager.getInstance().getDelay();
        // delay is in seconds; e.g. 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 %
        // 60 = 5 seconds.
        hourPicker.setValue((int) (delay / 3600));
        minutePicker.setValue((int) ((delay % 3600) / 60));
        secondPicker.setValue((int) (delay % 60));

        saveButton = root.findViewById(R.id.save);
        // 确定按钮的事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The 3600L and 60L factors make the sum use long arithmetic; e.g. 1, 2, 5 gives
                // 3725.
                long delay = hourPicker.getValue() * 3600L + minutePicker.getValue() * 60L + secondPicker.getValue();
                if (null != callback) {
                    callback.onTimeSet(delay);
                }
            }
        });

        // Sets the button's starting state from the loaded delay, since no value-change event
        // fires for the initial values.
        updateSaveButton(delay);
        return root;
    }
    private void applyTypeface(NumberPickerView view) {
        view.setContentTextTypeface(RobotoTypefaces.getInstance().getBoldTypeface(context));
        view.setHintTextTypeface(RobotoTypefaces.getInstance().getBoldTypeface(context));
    }
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Reads all three pickers, not just the one that changed, to get the full total.
        long delay = hourPicker.getValue() * 3600L + minutePicker.getValue() * 60L + secondPicker.getValue();
        updateSaveButton(delay);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public  interface TimeSetListener {
        void onTimeSet(long delay);
    }
    public void adjustWindowSize() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is 90% of the screen width; e.g. 1080px gives 972px. The height wraps the
            // content.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9f);
            window.setAttributes(layoutParams);
        }
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
    public void setCallback(TimeSetListener callback) {
        this.callback = callback;
    }

    public void updateSaveButton(long delay) {
        // A total of zero disables save and shows it at half opacity; any positive total enables
        // it fully.
        boolean enabled = delay > 0;
        saveButton.setEnabled(enabled);
        saveButton.setAlpha(enabled ? 1f : 0.5f);
    }
    public void show() {
        // Returns early if already showing, so show() can be called repeatedly without re-showing.
        if (isShowing()) return;
        dialog.show();
        // Resizing happens after show() so it applies to the live window.
        adjustWindowSize();
    }
}
