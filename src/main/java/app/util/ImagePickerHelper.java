package app.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import app.core.AppLockManager;
import app.dialog.DialogFactory;
import app.dialog3.DialogBuilder;
import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;
import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.lb.library.permission.PermissionSettingsDialog;
import app.permission.PermissionDialogs;
import util.ToastUtils;

import java.util.List;

/**
 * Request code 40709 is the picker result and 50208 is the storage permission request. Both must
 * stay in step with the callers forwarding results here.
 */
public class ImagePickerHelper {

    private final AppCompatActivity activity;

    public ImagePickerHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Without permission the picker opens later from onPermissionGranted, once 50208 is granted.
     */
    public void requestPickImage() {
        if (PermissionChecker.hasStoragePermission(activity)) {
            launchImagePicker();
        } else {
            PermissionChecker.requestStoragePermission(activity);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 40709) {
            // Runs for any result code, including a cancelled pick, before the data is examined.
            AppLockManager.getInstance().setScreenLocked(false);
            // A cancelled pick normally returns no data, which is ignored silently. A result with
            // no URI shows a toast instead.
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    ToastUtils.showToast(activity, R.string.skin_result_null);
                } else {
                    // Only the two theme activities consume the URI. From any other host activity
                    // the pick has no effect.
                    if (activity instanceof CustomThemesActivity) {
                        ((CustomThemesActivity) activity).onImagePicked(uri);
                    } else if (activity instanceof ThemeSettingActivity) {
                        ((ThemeSettingActivity) activity).openWallpaperEdit(uri);
                    }
                }
            }
        }
    }

    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 50208) {
            final MenuStyle menuStyle;
            // The alternate layout builds the menu style with mode 2 and the selected and
            // highlighted flags. Otherwise the plain style is used.
            if (LockDialogs.isAlternateLayout) {
                menuStyle = new BasicMenuStyle(activity, true).setMode(2).setSelected(true).setHighlighted(true);
            } else {
                menuStyle = new BasicMenuStyle(activity, true);
            }
            DialogBuilder.DialogParams dialogParams = DialogFactory.create(activity, menuStyle);

            PermissionSettingsDialog tipsForReAskingPermission = new PermissionSettingsDialog.Builder(activity).setDialogParams(dialogParams).setRequestCode(requestCode).build();
            dialogParams.message = activity.getResources().getString(R.string.permission_storage_ask_again);
            PermissionDialogs.setupDialog(activity, dialogParams, menuStyle, R.drawable.ic_dialog_permission_storage);
            tipsForReAskingPermission.show();
        }
    }

    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == 50208) {
            launchImagePicker();
        }
    }

    /**
     * Any failure to start the picker, such as no app handling ACTION_PICK, is swallowed and
     * nothing happens.
     */
    public void launchImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 40709);
        } catch (Exception ignored) {
        }
    }
}
