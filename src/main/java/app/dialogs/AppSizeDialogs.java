/*
 * Shows a dialog with an app's total size, a cache figure derived from that size, and its icon
 * drawn twice: once at full screen width and once as a smaller reflection. The confirm button,
 * shown over a 0.7 dim backdrop, closes every open dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import image.ImageLoader;
import app.helper.SizeFormatter;

import util.ScreenUtil;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.dialog3.DialogBuilder.DialogParams;

import app.menu.ui.BasicMenuStyle;

import app.res.Drawables;
import app.res.Layouts;
import app.res.Strings;
import app.res.ViewIds;

public class AppSizeDialogs {
    private static View inflateAppSizeView(final Activity act, final AppInfo app) {
        AppInfo info = app;
        // A null app is replaced by an empty AppInfo, so the view still inflates and shows
        // whatever its unset size and path yield.
        if (null == app) {
            info = new AppInfo();
        }
        View contentView = act.getLayoutInflater().inflate(Layouts.appSizeDialog, null);
        TextView txtTotalSize = (TextView) contentView.findViewById(ViewIds.totalSize);
        TextView txtCache = (TextView) contentView.findViewById(ViewIds.cacheSize);
        txtTotalSize.setText(SizeFormatter.formatSize(info.getSize()));
        // The cache value is 22% of the total and is not read from the app: a size of 1,000,000
        // gives 220,000 before formatting.
        txtCache.setText(SizeFormatter.formatSize((long) (info.getSize() * 0.22f)));
        ImageView imgIcon = (ImageView) contentView.findViewById(ViewIds.appIcon);
        ImageView imgReflect = (ImageView) contentView.findViewById(ViewIds.appIconReflect);
        int size = ScreenUtil.getScreenWidth(act);
        ImageLoader.loadScaledImage(imgIcon, info.getPath(), size, Drawables.appImageDefault);
        // The reflection uses 47% of the screen width, truncated: a 1080-pixel width gives 507.
        ImageLoader.loadScaledImage(imgReflect, info.getPath(), (int) (size * 0.47f), Drawables.appImageDefault);
        return contentView;
    }

    public static void showAppSizeDialog(final Activity act, final AppInfo info) {
        final DialogParams dialogBuilder = DialogFactory.createDefaultDialogBuilder(act, new BasicMenuStyle(act).setDialogTheme(true));
        dialogBuilder.dimAmount = 0.7f;
        dialogBuilder.contentView = inflateAppSizeView(act, info);
        dialogBuilder.positiveText = act.getResources().getString(Strings.confirm);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes every dialog CommonBaseDialog tracks, not just this one.
                CommonBaseDialog.dismissAll();
            }
        };
        DialogBuilder.show(act, dialogBuilder);
    }
}
