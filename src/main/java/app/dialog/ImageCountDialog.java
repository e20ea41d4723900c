/*
 * Prompt dialog whose message gives an image count. It picks a singular or plural string and a
 * restricted or normal variant of that string. The positive button closes the dialog and then
 * forwards the click to the caller's listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.action.AppSettings;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.permission.PermissionRequester;
import ui.base.BaseBottomDialog;

public class ImageCountDialog extends BaseBottomDialog {
    private final View.OnClickListener clickListener;
    private final int imageCount;
    private final boolean restricted;

    public ImageCountDialog(Context context, List<ImageEntity> images, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        // Count and restriction are captured once at construction, so later list changes are not
        // reflected. images must not be null.
        this.imageCount = images.size();
        this.restricted = checkRestricted(images);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogPrompt, null);
        MenuItemOptions style = new DialogButtonStyle(context).setSecondTextRes(StringIds.imageCountButton);
        MenuItemBinder.bindItem(context, content, style, this);
        TextView messageText = content.findViewById(ResourceIds.dialogMessage);
        // Counts of 0 and 1 both take the singular string, and 2 or more take the plural. The
        // count is passed as the format argument either way.
        boolean isMultiple = imageCount > 1;
        String text;
        if (restricted) {
            text = context.getString(
                    isMultiple ? StringIds.imageCountRestrictedPlural : StringIds.imageCountRestrictedSingle,
                    imageCount);
        } else {
            text = context.getString(
                    isMultiple ? StringIds.imageCountPlural : StringIds.imageCountSingle,
                    imageCount);
        }
        messageText.setText(text);

        return content;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds.buttonPositive) {
            dismiss();
            // The listener is optional; without one, confirming only closes the dialog.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * Returns true on API 30 or above when the permission is not granted, and also when
     * storageMode is 0. Otherwise only the first item is read, and a null or empty list counts as
     * not restricted. For example, API 29 with mode 1 and an unrestricted first item gives false.
     */
    public boolean checkRestricted(List<ImageEntity> list) {
        // Only when access is available and the mode is set does the first item decide
        if ((Build.VERSION.SDK_INT < 30 || PermissionRequester.isGranted()) && AppSettings.storageMode != 0) {
            return list != null && !list.isEmpty() && list.get(0).isRestricted();
        }
        return true;
    }
}
