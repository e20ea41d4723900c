/*
 * Shows a single info dialog for an AppInfo. A content view is filled with its name, formatted
 * size, a formatted time and path, then placed into default dialog params whose OK button closes
 * every open dialog. Entries whose media type is 3 get a tappable preview image in place of the
 * text block. The copying variant builds a fresh AppInfo from the given one, taking the time from
 * the file on disk when that file exists, and renders the copy the same way. In both flows the OK
 * handler may notify the caller's select listener once the dialogs are gone.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.SelectBox;

import app.helper.AppActions;
import image.ImageLoader;
import app.helper.SizeFormatter;

import java.io.File;

import app.util.TraceUtils;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.dialog3.DialogBuilder.DialogParams;

import app.menu.ui.BasicMenuStyle;

import app.res.Drawables;
import app.res.Layouts;
import app.res.Strings;
import app.res.ViewIds;

public class AppInfoDialogs {
    /**
     * Closes every dialog tracked by CommonBaseDialog, not only one opened here.
     */
    public static void dismissDialog() {
        CommonBaseDialog.dismissAll();
    }

    /**
     * The time text is formatted from getDataSize, so callers must have put a time value there, as
     * the copying variant does. Exactly one of imageLayout and infoLayout ends up visible.
     */
    private static View inflateAppInfoView(final Activity act, /*non-null*/final AppInfo info) {
        View contentView = act.getLayoutInflater().inflate(Layouts.fileInfoDialog, null);
        TextView txtAppName = (TextView) contentView.findViewById(ViewIds.fileName);
        TextView txtSize = (TextView) contentView.findViewById(ViewIds.fileSize);
        TextView txtTime = (TextView) contentView.findViewById(ViewIds.fileTime);
        TextView txtPath = (TextView) contentView.findViewById(ViewIds.filePath);
        txtAppName.setText(info.getName());
        txtSize.setText(SizeFormatter.formatSize(info.getSize()));
        txtTime.setText(TraceUtils.formatTime(info.getDataSize(), null));
        txtPath.setText(info.getPath());
        if (info.getMediaType() == 3) {
            contentView.findViewById(ViewIds.imageLayout).setVisibility(View.VISIBLE);
            contentView.findViewById(ViewIds.infoLayout).setVisibility(View.GONE);
            contentView.findViewById(ViewIds.imageMore);
            ImageView imgAppIcon = (ImageView) contentView.findViewById(ViewIds.fileImage);
            // Tapping the preview opens the described file through AppActions, using the activity
            // captured when the view was inflated.
            imgAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.openFile(act, info);
                }
            });
            ImageLoader.loadImage(imgAppIcon, info.getPath(), Drawables.fileImageDefault);
        } else {
            contentView.findViewById(ViewIds.imageLayout).setVisibility(View.GONE);
            contentView.findViewById(ViewIds.infoLayout).setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    public static void showAppInfoDialog(final Activity act, final AppInfo info, final SelectBox.OnSelectListener listener) {
        // A null info shows nothing and returns silently, which keeps the inflater's non-null
        // precondition.
        if (null == info) return;
        final DialogParams dialogBuilder = DialogFactory.createDefaultDialogBuilder(act, new BasicMenuStyle(act).setDialogTheme(true));
        dialogBuilder.contentView = inflateAppInfoView(act, info);
        dialogBuilder.positiveText = act.getResources().getString(Strings.ok);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissal runs before the callback, so a dialog the listener opens is not closed
                // by dismissAll.
                dismissDialog();
                if (!info.isAllSelected() && listener != null) {
                    listener.onSelect(null, true, true);
                }
            }
        };
        DialogBuilder.show(act, dialogBuilder);
    }

    public static void showCopiedAppInfoDialog(final Activity act, final AppInfo original, final SelectBox.OnSelectListener listener) {
        if (null == original) return;
        // copy the shown fields; the time is the file's last-modified time if the file exists
        final AppInfo info = new AppInfo();
        info.setName(original.getName());
        info.setSize(original.getSize());
        info.setPath(original.getPath());
        // The File constructor throws on a null path, so the original must carry a path.
        File f = new File(original.getPath());
        info.setDataSize(f.exists() ? f.lastModified() : original.getDataSize());
        info.setMediaType(original.getMediaType());
        final DialogParams dialogBuilder = DialogFactory.createDefaultDialogBuilder(act, new BasicMenuStyle(act).setDialogTheme(true));
        dialogBuilder.contentView = inflateAppInfoView(act, info); //Pass a newly created appInfo

        dialogBuilder.positiveText = act.getResources().getString(Strings.ok);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // The check runs on the copy, which has only name, size, path, time and media type
                // set, not on the original passed in.
                if (!info.isAllSelected() && listener != null) {
                    listener.onSelect(null, true, true);
                }
            }
        };
        DialogBuilder.show(act, dialogBuilder);
    }
}
