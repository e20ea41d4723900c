package app.dialog3;

import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Holds the loading dialog that is currently up, so it can be closed from anywhere.
 */
public class DialogUtils {
    private static WeakReference<Dialog> loadingDialog;

    public static void hideLoading() {
        Dialog dialog = loadingDialog == null ? null : loadingDialog.get();
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
