/*
 * Bottom dialog with cancel and confirm buttons that forwards each tap to a ConfirmListener. It
 * closes only when that callback returns true. In a dark theme both button layouts have their
 * color turned off.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;

public class ConfirmDialog extends BaseBottomDialog {
    private final ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogConfirm, null);
        // Both buttons route to this dialog's onClick, which tells them apart by view id.
        content.findViewById(ResourceIds.confirmCancel).setOnClickListener(this);
        content.findViewById(ResourceIds.confirmOk).setOnClickListener(this);
        ColorLinearLayout btnCancel = content.findViewById(ResourceIds.confirmCancelLayout);
        ColorLinearLayout btnConfirm = content.findViewById(ResourceIds.confirmOkLayout);
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager.getTheme().isDarkTheme()) {
            btnCancel.setColorEnabled(false);
            btnConfirm.setColorEnabled(false);
        }
        return content;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        boolean shouldDismiss;
        if (v.getId() == ResourceIds.confirmOk) {
            shouldDismiss = listener.onConfirm();
        } else {
            // Any id other than the confirm button, including cancel, is handled as a cancel.
            shouldDismiss = listener.onCancel();
        }
        if (shouldDismiss) {
            dismiss();
        }
    }

    /**
     * Each callback returns whether the dialog should close; returning false keeps it on screen.
     */
    public interface ConfirmListener {

        boolean onConfirm();

        boolean onCancel();

    }
}
