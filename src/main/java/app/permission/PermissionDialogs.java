package app.permission;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.dialog3.DialogBuilder;
import app.dialog3.FingerprintAuth;
import app.menu.ui.MenuStyle;

/**
 * Small helpers of the permission and prompt dialogs: dialog params in a menu style, the dialog
 * icon, the status bar height used as top padding, input text, the clipboard and raw text files.
 */
public final class PermissionDialogs {

    /** New dialog params with the base style, then coloured by the menu style. */
    public static DialogBuilder.DialogParams create(Context context, MenuStyle style) {
        DialogBuilder.DialogParams params = new DialogBuilder.DialogParams();
        style.applyStyle(context, params);
        return params;
    }

    public static DialogBuilder.DialogParams createDialogParams(Context context, MenuStyle style) {
        return create(context, style);
    }

    public static DialogBuilder.DialogParams build(Context context, MenuStyle style) {
        return create(context, style);
    }

    public static DialogBuilder.DialogParams createImageDialog(Context context, MenuStyle style) {
        return create(context, style);
    }

    /** Params of the list (picker) dialog, coloured by the menu style. */
    public static FingerprintAuth.AuthParams createVideoDialog(Context context, MenuStyle style) {
        FingerprintAuth.AuthParams params = new FingerprintAuth.AuthParams();
        style.applyStyle(context, params);
        return params;
    }

    /**
     * Gives a permission prompt its icon. The params are already styled by the factory that made
     * them; the dialog itself is shown by the permission request.
     */
    public static void setupDialog(Context context, DialogBuilder.DialogParams params, MenuStyle style, int iconRes) {
        params.icon = ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme());
    }

    public static void setup(Context context, DialogBuilder.DialogParams params, MenuStyle style, int iconRes) {
        setupDialog(context, params, style, iconRes);
    }

    public static void applyStyle(Context context, DialogBuilder.DialogParams params, MenuStyle style, int iconRes) {
        setupDialog(context, params, style, iconRes);
    }

    public static void showPermissionDialog(Context context, DialogBuilder.DialogParams params, MenuStyle style, int iconRes) {
        setupDialog(context, params, style, iconRes);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getTopPadding() {
        return getStatusBarHeight();
    }

    /** The trimmed text of the field. */
    public static String getText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    public static String getInputText(EditText editText) {
        return getText(editText);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** The UTF-8 text of a raw resource, or "" if it cannot be read. */
    public static String getRawString(Context context, int rawRes) {
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | Resources.NotFoundException e) {
            return "";
        }
    }
}
