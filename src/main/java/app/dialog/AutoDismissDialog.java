/*
 * Compact bottom dialog that closes itself three seconds after it is shown, unless it is dismissed
 * first. Tapping its action panel closes it and then opens the menu from the hosting activity. The
 * delayed close is posted on the content view and withdrawn in the dismiss listener, so a dialog
 * closed early has no pending close left queued.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import ui.base.BaseBottomDialog;

public class AutoDismissDialog extends BaseBottomDialog {
    private final Runnable dismissRunnable;

    public AutoDismissDialog(Context context) {
        super(context);
        // The runnable is kept in a field so that the same instance can be both posted and later
        // removed.
        this.dismissRunnable = () -> dismissQuietly();
    }

    private void onActionClick(View view) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The context given to the constructor must be a BaseActivity, or this cast throws.
        DialogResources.showFromActivity((BaseActivity) context);
    }

    private void onDismissed(DialogInterface dialog) {
        if (contentView != null) {
            contentView.removeCallbacks(dismissRunnable);
        }
    }

    private void dismissQuietly() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogAutoDismiss, null);

        View actionPanel = content.findViewById(ResourceIds.autoDismissAction);
        actionPanel.setOnClickListener(v -> onActionClick(v));

        setOnDismissListener(dialog -> onDismissed(dialog));
        return content;
    }

    @Override
    protected boolean isCompact() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        if (contentView != null) {
            // Posted only when a content view exists after super.show(); the delay is 3000 ms.
            contentView.postDelayed(dismissRunnable, 3000L);
        }
    }
}
