package app.browser.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.DialogBuilder;
import app.menu.ui.MenuStyle;
import util.AppContextHolder;
import permissions.PermissionChecker;
import app.permission.PermissionUtils;

/**
 * Helper class for handling storage permission requests and dialogs.
 *
 * <p>This class provides utility methods for building permission request
 * dialogs with theme-aware UI, checking storage permissions, and requesting
 * permissions at runtime.</p>
 */
public class PermissionHelper {

    /**
     * Builds the parameters of a dialog asking for storage permission.
     *
     * <p>The message depends on the request type and on whether the permission
     * may be requested again. If it may, the positive button requests it;
     * otherwise the positive button opens the app's settings page.</p>
     *
     * @param activity        The activity context.
     * @param permissionType  The kind of request; selects the message and request codes.
     * @param menuStyle       The current menu theme style.
     * @return The dialog parameters.
     */
    public static DialogBuilder.DialogParams showStoragePermissionDialog(AppCompatActivity activity, int permissionType, MenuStyle menuStyle) {
        // This flag is true when PermissionChecker.hasPermission returns true. It picks both the
        // message below and what the positive button does.
        boolean permissionDenied = PermissionChecker.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        DialogBuilder.DialogParams dialogParams = BrowserUiUtils.createThemedDialog(activity, menuStyle);
        // The dialog is not cancelable, so it closes only through its buttons or the back key
        // handler below.
        dialogParams.cancelable = false;
        dialogParams.canceledOnTouchOutside = false;
        dialogParams.title = activity.getString(R.string.m_permission_title);

        String message;
        // Types other than 0 to 3 leave dialogParams.message as createThemedDialog left it.
        switch (permissionType) {
            case 0:
                if (permissionDenied) {
                    message = activity.getString(R.string.m_permission_message);
                } else {
                    message = activity.getString(R.string.m_permission_storage_ask_again);
                }
                dialogParams.message = message;
                break;
            case 1:
                if (permissionDenied) {
                    message = activity.getString(R.string.permissions_storage_msg);
                } else {
                    message = activity.getString(R.string.permissions_storage_msg_2);
                }
                dialogParams.message = message;
                break;
            case 2:
                if (permissionDenied) {
                    message = activity.getString(R.string.permissions_storage_msg_br);
                } else {
                    message = activity.getString(R.string.permissions_storage_msg_br_2);
                }
                dialogParams.message = message;
                break;
            case 3:
                if (permissionDenied) {
                    message = activity.getString(R.string.permissions_storage_msg_download);
                } else {
                    message = activity.getString(R.string.permissions_storage_msg_download_2);
                }
                dialogParams.message = message;
                break;
        }

        dialogParams.negativeText = activity.getString(R.string.cancel);
        dialogParams.positiveText = activity.getString(permissionDenied ? R.string.confirm : R.string.m_permission_positive);
        dialogParams.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        dialogParams.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When the flag is true, the runtime request is made. Otherwise the app's details
                // page in system settings opens.
                if (permissionDenied) {
                    PermissionHelper.requestStoragePermission(activity, permissionType);
                } else {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    int requestCode;
                    // Settings codes are odd and pair with the request codes in
                    // requestStoragePermission. Type n maps to 3000 + 2n for requests and 3001 +
                    // 2n here, so type 3 gives 3006 and 3007. Unknown types use type 0's pair.
                    switch (permissionType) {
                        case 1:
                            requestCode = 3003;
                            break;
                        case 2:
                            requestCode = 3005;
                            break;
                        case 3:
                            requestCode = 3007;
                            break;
                        case 4:
                            requestCode = 3009;
                            break;
                        default:
                            requestCode = 3001;
                            break;
                    }
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        };
        dialogParams.keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Releasing the back key dismisses the dialog. Returning false leaves the event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        };
        return dialogParams;
    }

    /**
     * Checks whether the app has storage permissions.
     *
     * <p>On Android 13 (API 33) and above with target SDK 33 or higher, storage
     * permissions are not required and this method returns true. Otherwise it
     * checks for read and write external storage permissions.</p>
     *
     * @param activity    The activity context.
     * @param packageName Not used.
     * @return {@code true} if storage permissions are granted.
     */
    public static boolean hasStoragePermission(Activity activity, String packageName) {
        // The check is skipped only when both the target SDK and the running OS are 33 or higher.
        // If either is lower, the runtime check applies.
        if (AppContextHolder.getInstance().getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return PermissionUtils.checkPermissions(activity, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Requests storage permission from the user.
     *
     * <p>On Android 13 (API 33) and above with target SDK 33 or higher, this method
     * does nothing as storage permissions are not required. Otherwise it
     * requests read and write external storage permissions.</p>
     *
     * @param activity         The activity context.
     * @param permissionType  The kind of request; selects the request code.
     */
    public static void requestStoragePermission(AppCompatActivity activity, int permissionType) {
        // Below API 23, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int requestCode;
            switch (permissionType) {
                case 1:
                    requestCode = 3002;
                    break;
                case 2:
                    requestCode = 3004;
                    break;
                case 3:
                    requestCode = 3006;
                    break;
                case 4:
                    requestCode = 3008;
                    break;
                default:
                    requestCode = 3000;
                    break;
            }
            // The request code is worked out first but used only when the target SDK or the OS is
            // below 33.
            if (AppContextHolder.getInstance().getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                activity.requestPermissions(new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }, requestCode);
            }
        }
    }
}
