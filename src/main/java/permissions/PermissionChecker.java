package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.Manifest;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog3.DialogBuilder;
import app.permission.PermissionRequest;

/**
 * Runtime permission checks and requests. A request with dialog params first shows them as a
 * rationale dialog (OK asks the system, Cancel reports the permissions denied); the system result
 * goes to the Callbacks given to onRequestPermissionsResult.
 */
public final class PermissionChecker {

    public interface Callbacks {
        void onPermissionsGranted(int requestCode, List<String> permissions);

        void onPermissionsDenied(int requestCode, List<String> permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public static void requestPermissions(PermissionRequest request) {
        final Activity activity = request.getActivity();
        final int requestCode = request.getRequestCode();
        final String[] permissions = request.getPermissions();
        DialogBuilder.DialogParams params = request.getDialogParams();
        if (params == null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        if (params.positiveText == null) {
            params.positiveText = activity.getString(android.R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(android.R.string.cancel);
        }
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        };
        params.negativeListener = (dialog, which) -> {
            dialog.dismiss();
            if (activity instanceof Callbacks) {
                ((Callbacks) activity).onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            }
        };
        DialogBuilder.show(activity, params);
    }

    /**
     * Splits the result into granted and denied permissions and tells every receiver that is a
     * Callbacks: granted ones first, then denied ones, each only when there are any.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof Callbacks)) {
                continue;
            }
            Callbacks callbacks = (Callbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}
