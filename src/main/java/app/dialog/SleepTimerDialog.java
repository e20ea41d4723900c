/*
 * Picks a sleep timer length: off, 30 or 60 minutes, until the end, or a custom number of minutes
 * typed into a text field. minutes holds the pending value, -1 for until the end and 0 for off,
 * and updateSelection maps it to exactly one selected icon. Typing in the field or tapping the
 * custom row selects the custom icon without touching minutes. On OK, a selected custom icon means
 * the field is parsed and must be nonzero before the dialog dismisses and reports minutes to the
 * listener; cancel dismisses without reporting.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.ids.ColorIds;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import app.gallery.action.AppSettings;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;
import util.ToastUtils;

public class SleepTimerDialog extends BaseBottomDialog implements TextWatcher {
    /**
     * Pending timer length; any value other than -1, 0, 30 and 60 is shown as custom.
     */
    private int minutes;
    private ColorImageView offIcon;
    private ColorImageView min30Icon;
    private ColorImageView min60Icon;
    private ColorImageView untilEndIcon;
    private ColorImageView customIcon;
    private EditText customInput;
    private final OnTimerSetListener listener;

    public SleepTimerDialog(Context context, OnTimerSetListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marks custom as the choice while leaving minutes unchanged; OK then takes the value from the
     * input field.
     */
    private void selectCustom() {
        clearSelection();
        customIcon.setSelected(true);
    }


    private void updateSelection() {
        clearSelection();
        ColorImageView icon;
        switch (minutes) {
            case -1:
                icon = untilEndIcon;
                break;
            case 0:
                icon = offIcon;
                break;
            case 30:
                icon = min30Icon;
                break;
            case 60:
                icon = min60Icon;
                break;
            // e.g. a stored 45 lands here and selects the custom icon.
            default:
                icon = customIcon;
                break;
        }
        icon.setSelected(true);
    }

    private void clearSelection() {
        offIcon.setSelected(false);
        min30Icon.setSelected(false);
        min60Icon.setSelected(false);
        customIcon.setSelected(false);
        untilEndIcon.setSelected(false);
    }

    /**
     * Any edit to the input, including text set while building the view, switches the choice to
     * custom.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds2.dialog_sleep_timer_layout, null);
        MenuItemBinder.bindItem(context, view, new DialogButtonStyle(context), this);
        view.findViewById(ResourceIds.timer_off_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_30_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_60_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_end_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_custom_layout).setOnClickListener(this);

        offIcon = view.findViewById(ResourceIds.timer_off_icon);
        min30Icon = view.findViewById(ResourceIds.timer_30_icon);
        min60Icon = view.findViewById(ResourceIds.timer_60_icon);
        untilEndIcon = view.findViewById(ResourceIds.timer_end_icon);
        customIcon = view.findViewById(ResourceIds.timer_custom_icon);
        customInput = view.findViewById(ResourceIds.timer_custom_input);
        // The highlight color for selected text follows the theme's dark mode.
        if (ThemeManager.getInstance().getColorTheme().isDarkMode()) {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.highlight_dark));
        } else {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.highlight_light));
        }
        customInput.addTextChangedListener(this);
        minutes = AppSettings.sleepTimerMinutes;
        updateSelection();
        // For a custom value such as 45 the field is filled with "45" and its text is selected on
        // focus, so typing replaces it; the watcher is already attached, so this setText reselects
        // custom.
        if (customIcon.isSelected()) {
            customInput.setText(String.valueOf(minutes));
            customInput.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.timer_off_layout) {
            minutes = 0;
        } else if (id == ResourceIds.timer_30_layout) {
            minutes = 30;
        } else if (id == ResourceIds.timer_60_layout) {
            minutes = 60;
        } else if (id == ResourceIds.timer_end_layout) {
            minutes = -1;
        } else {
            if (id != ResourceIds.timer_custom_layout) {
                if (id == ResourceIds.dialog_ok) {
                    int customValue = 0;
                    // Preset choices skip parsing and report minutes as their row click set it.
                    if (customIcon.isSelected()) {
                        try {
                            // Empty or non-numeric text leaves customValue at 0.
                            customValue = Integer.parseInt(customInput.getText().toString());
                        } catch (Exception ignored) {
                        }
                        // A zero or unparsable entry shows a tip and keeps the dialog open, so
                        // nothing is reported.
                        if (customValue == 0) {
                            ToastUtils.show(context, StringIds.sleep_timer_tip);
                            return;
                        }
                        minutes = customValue;
                    }
                    // The dialog is dismissed before the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onTimerSet(minutes);
                    }
                } else if (id == ResourceIds.dialog_cancel) {
                    dismiss();
                }
                return;
            }

            // Unlike the presets this skips updateSelection, which would reselect the icon for the
            // old minutes.
            selectCustom();
            return;
        }
        updateSelection();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Receives the chosen minutes, -1 for until the end and 0 for off.
     */
    public interface OnTimerSetListener {
        void onTimerSet(int minutes);
    }
}
