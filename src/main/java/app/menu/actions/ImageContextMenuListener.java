/*
 * Shows the long-press menu for an image on a web page and runs the chosen entry. The constructor
 * builds nine string-resource labels into a reusable list dialog config, with this object as the
 * click listener. setHitTestData stores the hit extras and result and titles the dialog with the
 * target URL; it must run before show(). onItemClick turns the click position back into an action,
 * mostly through the shared ContextMenuActions, so label order and case numbers must match.
 */
package app.menu.actions;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import com.android.webviewlib.BrowserController;
import com.android.webviewlib.ContextMenuActions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog3.CommonBaseDialog;
import app.dialog3.FingerprintAuth;
import app.util2.AppUtils;

import app.res.Strings;

import download.DownloadManager;

public class ImageContextMenuListener implements AdapterView.OnItemClickListener {

    private final BrowserController hostFragment;
    private final ContextMenuActions actionHandler;
    private final FingerprintAuth.ListConfig contextMenuDialog;

    /**
     * Null until setHitTestData runs; every action reads them.
     */
    private Bundle savedExtras;
    private WebView.HitTestResult hitTestResult;

    public ImageContextMenuListener(BrowserController hostFragment, ContextMenuActions actionHandler) {
        this.hostFragment = hostFragment;
        this.actionHandler = actionHandler;

        // Image actions come first here: viewImage is position 0 and saveAllImages is 8, unlike
        // the full menu, where link actions lead.
        List<String> menuItems = new ArrayList<>();
        menuItems.add(hostFragment.activity.getString(Strings.viewImage));
        menuItems.add(hostFragment.activity.getString(Strings.copyImageLink));
        menuItems.add(hostFragment.activity.getString(Strings.openInNewTab));
        menuItems.add(hostFragment.activity.getString(Strings.openInBackground));
        menuItems.add(hostFragment.activity.getString(Strings.openTraceless));
        menuItems.add(hostFragment.activity.getString(Strings.shareImage));
        menuItems.add(hostFragment.activity.getString(Strings.saveImage));
        menuItems.add(hostFragment.activity.getString(Strings.copyImage));
        menuItems.add(hostFragment.activity.getString(Strings.saveAllImages));

        contextMenuDialog = AppUtils.buildVideoPickerConfig(hostFragment.activity);
        contextMenuDialog.items = menuItems;
        contextMenuDialog.onItemClickListener = this;
    }

    public void setHitTestData(Bundle savedExtras, WebView.HitTestResult hitTestResult) {
        this.savedExtras = savedExtras;
        this.hitTestResult = hitTestResult;
        contextMenuDialog.title = ContextMenuActions.getTargetUrl(savedExtras, hitTestResult);
    }

    public void show() {
        FingerprintAuth.showListDialog(hostFragment.activity, contextMenuDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // Dismisses open dialogs before running the action.
        CommonBaseDialog.dismissAll();

        // May be null; the background, traceless and save-all entries check it. This menu passes 5
        // as the listener's first argument, where the full menu passes 8.
        final ContextMenuActions.MenuActionListener listener = actionHandler.getMenuActionListener();
        switch (position) {
            case 0:
                actionHandler.viewImage(savedExtras, hitTestResult, hostFragment);
                break;
            case 1:
                actionHandler.copyImageLink(savedExtras, hitTestResult, hostFragment);
                break;
            case 2:
                actionHandler.openInNewTab(savedExtras, hitTestResult, hostFragment, false);
                break;
            case 3:
                // Nothing happens for this entry when no listener is registered.
                if (listener != null) {
                    listener.onMenuAction(5, "OpenInBackground", savedExtras, hitTestResult);
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onMenuAction(5, "OpenTracelessWeb", savedExtras, hitTestResult);
                } else {
                    actionHandler.openInNewTab(savedExtras, hitTestResult, hostFragment, true);
                }
                break;
            case 5:
                // Without storage access, the share stops after asking for permission, either
                // directly with request code 999 or through the download manager's requester. The
                // user must then tap Share again.
                if (!AppUtils.hasStoragePermission(hostFragment.activity)) {
                    if (DownloadManager.getInstance().getPermissionRequester() == null) {
                        hostFragment.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                    } else {
                        DownloadManager.getInstance().getPermissionRequester().onPermissionRequired();
                    }
                    return;
                }

                String imageUrl = ContextMenuActions.getTargetUrl(savedExtras, hitTestResult);
                // Uses the same fixed cache file name as the full menu, so a new share replaces
                // the last temporary image.
                ContextMenuActions.downloadToFile(imageUrl, ContextMenuActions.cacheDirPath + "ShareTmpImage.jpg", new Runnable() {
                    @Override
                    public void run() {
                        File shareFile = new File(ContextMenuActions.cacheDirPath + "ShareTmpImage.jpg");
                        Intent intent = new Intent();
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(hostFragment.activity, hostFragment.activity.getString(Strings.fileProviderAuthority), shareFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(shareFile);
                        }
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/*");
                        hostFragment.activity.startActivity(intent);
                    }
                });
                break;
            case 6:
                actionHandler.saveImage(savedExtras, hitTestResult, hostFragment);
                break;
            case 7:
                actionHandler.copyImage(savedExtras, hitTestResult, hostFragment);
                break;
            case 8:
                // Saving every image on the page is left to the listener; without one, this entry
                // is ignored.
                if (listener != null) {
                    listener.onMenuAction(5, "SaveAllImages", savedExtras, hitTestResult);
                }
                break;
            default:
                break;
        }
    }

}
