/*
 * Bottom dialog that runs an image import and shows its progress. importImages shows the dialog
 * and calls ConfigManager to import. On success it sets the bar to 80 of 100 and posts a message
 * that, 100 ms later on the main thread, toasts completion and dismisses. Every dismissal, whether
 * by that message, by cancel or after an empty import, goes through onDismissed, which calls the
 * callback and drops any pending message.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.gallery.action.ClickGuard;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import com.prisario.gallery.entity.ImageEntity;
import config.ConfigManager;
import ui.base.BaseBottomDialog;
import util.ToastUtils;

import java.util.List;

public class ProgressDialog extends BaseBottomDialog {
    private final CancelCallback callback;
    private final long delayMs = 100L;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // onDone runs once, from the dismiss listener triggered below.
            if (callback != null) {
                ToastUtils.show(context, StringIds.importDone);
            }
            dismiss();
        }
    };
    private ProgressBar progressBar;

    public ProgressDialog(Context context, CancelCallback callback) {
        super(context);
        this.callback = callback;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    /**
     * Removing message 0 stops a pending completion from toasting or dismissing after the dialog
     * has already closed, e.g. when cancel is tapped within the 100 ms.
     */
    private void onDismissed(DialogInterface dialog) {
        if (callback != null) {
            callback.onDone();
        }

        handler.removeMessages(0);
    }

    public void importImages(List<ImageEntity> images) {
        show();
        // A count of 0 or less is treated as nothing imported.
        if (ConfigManager.getInstance().importImages(images) > 0) {
            progressBar.setProgress(80);
            handler.sendEmptyMessageDelayed(0, 100L);
        } else {
            ToastUtils.show(context, StringIds.importNoImages);
            dismiss();
        }
    }

    @Override
    protected View createContentView() {
        View content = LayoutInflater.from(context).inflate(LayoutIds2.progress, null);
        progressBar = content.findViewById(ResourceIds.progressBar);
        if (progressBar != null) {
            progressBar.setProgressDrawable(ClickGuard.createProgressDrawable((context)));
            progressBar.setMax(100);
        }

        content.findViewById(ResourceIds.dialogCancel).setOnClickListener(this::onCancelClicked);
        setOnDismissListener(this::onDismissed);
        return content;
    }

    public interface CancelCallback {
        void onDone();
    }
}
