/*
 * Six option labels act as a single-choice list through their selected state. The dialog opens
 * with the option that matches LockScreenManager's stored value, and option clicks only move the
 * selection. OK writes the first selected option's number back and then dismisses, while Cancel
 * dismisses without saving.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog.BaseDialogFragment;
import app.core.LockScreenManager;

import com.prisario.lock.activity.base.BaseLockActivity;

/**
 * Lets the user choose a count from 1 to 6, stored through LockScreenManager.setPhotoErrorTimes when OK
 * is pressed.
 */
public class TimesDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {


    /**
     * Option views for the counts 1 to 6; at most one is marked selected at a time.
     */
    private TextView times1;
    private TextView times2;
    private TextView times3;
    private TextView times4;
    private TextView times5;
    private TextView times6;


    /**
     * 获取保存的次数
     */
    private int getSavedTimes() {

        // The initial selection comes from getPhotoErrorTimes; a value outside 1..6 leaves no option
        // selected.
        return LockScreenManager.getInstance().getPhotoErrorTimes();
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean isFloatingWindow() {
        return true;
    }

    @Override
    public int getBarColor() {
        // Fixed opaque ARGB bar colour, with alpha FF.
        return 0xFF232639;
    }


    public static void show(AppCompatActivity activity, DialogInterface.OnDismissListener dismissListener) {
        TimesDialog dialog = new TimesDialog();
        dialog.setDismissListener(dismissListener);
        dialog.show(activity.getSupportFragmentManager(), TimesDialog.class.getSimpleName());
    }


    /**
     * The choice is persisted only here, which OK calls.
     */
    private void saveTimes(int times) {
        LockScreenManager.getInstance().setPhotoErrorTimes(times);
    }

    /**
     * Selects exactly the view whose number equals index and clears the others; an index outside
     * 1..6 clears them all.
     */
    private void selectTime(int index) {
        times1.setSelected(index == 1);
        times2.setSelected(index == 2);
        times3.setSelected(index == 3);
        times4.setSelected(index == 4);
        times5.setSelected(index == 5);
        times6.setSelected(index == 6);
    }


    @Override
    protected boolean useWindowBackground() {
        return true;
    }

    @Override
    protected Drawable getWindowBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.dialog_times_setting, null);
        times1 = view.findViewById(R.id.times_1);
        times1.setOnClickListener(this);
        // Each label fills the count into the anonymous_times format string, using the default
        // locale.
        times1.setText(String.format(activity.getResources().getString(R.string.anonymous_times), 1));
        times2 = view.findViewById(R.id.times_2);
        times2.setOnClickListener(this);
        times2.setText(String.format(activity.getResources().getString(R.string.anonymous_times), 2));
        times3 = view.findViewById(R.id.times_3);
        times3.setOnClickListener(this);
        times3.setText(String.format(activity.getResources().getString(R.string.anonymous_times), 3));
        times4 = view.findViewById(R.id.times_4);
        times4.setOnClickListener(this);
        times4.setText(String.format(activity.getResources().getString(R.string.anonymous_times), 4));
        times5 = view.findViewById(R.id.times_5);
        times5.setOnClickListener(this);
        times5.setText(String.format(activity.getResources().getString(R.string.anonymous_times), 5));
        times6 = view.findViewById(R.id.times_6);
        times6.setOnClickListener(this);
        times6.setText(String.format(activity.getResources().getString(R.string.anonymous_times), 6));
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        // Reflects the stored value before the view is returned, so the dialog opens with it
        // selected.
        selectTime(getSavedTimes());
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Option clicks only change the selection; nothing is stored until OK.
        if (id == R.id.times_1) {
            selectTime(1);
        } else if (id == R.id.times_2) {
            selectTime(2);
        } else if (id == R.id.times_3) {
            selectTime(3);
        } else if (id == R.id.times_4) {
            selectTime(4);
        } else if (id == R.id.times_5) {
            selectTime(5);
        } else if (id == R.id.times_6) {
            selectTime(6);
        } else if (id == R.id.cancel) {
            this.dismiss();
        } else if (id == R.id.ok) {
            // Saves the first selected option, checked from 1 up. If none is selected, nothing is
            // saved but the dialog still closes.
            if (times1.isSelected()) {
                saveTimes(1);
            } else if (times2.isSelected()) {
                saveTimes(2);
            } else if (times3.isSelected()) {
                saveTimes(3);
            } else if (times4.isSelected()) {
                saveTimes(4);
            } else if (times5.isSelected()) {
                saveTimes(5);
            } else if (times6.isSelected()) {
                saveTimes(6);
            }
            this.dismiss();
        }
    }
}
