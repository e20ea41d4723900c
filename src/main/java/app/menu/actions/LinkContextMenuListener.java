/*
 * Shows the long-press menu for a plain link and runs the chosen entry. Six fixed entries are
 * always listed, and a seventh, quick jump, is added only when the feature setting is on at
 * construction time. setHitTestData must store the hit extras and result and set the title before
 * show() and before any click. Quick jump loads a raw-resource URL template with the link
 * substituted in; the other entries call the shared ContextMenuActions or its listener.
 */
package app.menu.actions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.webviewlib.BrowserController;
import com.android.webviewlib.ContextMenuActions;

import java.util.ArrayList;
import java.util.List;

import webres.RawFiles;

import app.res.Strings;

import config.FeatureConfig;

import util.AppContextHolder;

import app.permission.PermissionDialogs;

import app.dialog3.CommonBaseDialog;
import app.dialog3.FingerprintAuth;
import app.util2.AppUtils;

public class LinkContextMenuListener implements AdapterView.OnItemClickListener {

    /**
     * Read once, when the class is initialised, through the app-wide context holder, and shared by
     * every instance.
     */
    private static final String urlTemplate = PermissionDialogs.getRawString(AppContextHolder.getInstance().getContext(), RawFiles.quickJumpTemplate);

    private final BrowserController hostFragment;
    private final ContextMenuActions actionHandler;
    private final FingerprintAuth.ListConfig contextMenuDialog;

    private Bundle savedExtras;
    private WebView.HitTestResult hitTestResult;

    public LinkContextMenuListener(BrowserController hostFragment, ContextMenuActions actionHandler) {
        this.hostFragment = hostFragment;
        this.actionHandler = actionHandler;

        List<String> menuItems = new ArrayList<>();
        menuItems.add(hostFragment.activity.getString(Strings.openInNewTab));
        menuItems.add(hostFragment.activity.getString(Strings.openInBackground));
        menuItems.add(hostFragment.activity.getString(Strings.openTraceless));
        menuItems.add(hostFragment.activity.getString(Strings.copyLink));
        menuItems.add(hostFragment.activity.getString(Strings.copyLinkText));
        menuItems.add(hostFragment.activity.getString(Strings.downloadLink));
        // Quick jump is appended last, so it is position 6; when the setting is off, the list has
        // six entries and case 6 cannot be clicked. The setting is read only here, so changing it
        // later does not alter an existing menu.
        if (FeatureConfig.getInstance().getSettings().quickJumpEnabled) {
            menuItems.add(hostFragment.activity.getString(Strings.quickJump));
        }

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
        CommonBaseDialog.dismissAll();

        // Null when nothing is registered; in that case background opening is skipped and
        // traceless opening uses a new tab.
        final ContextMenuActions.MenuActionListener listener = actionHandler.getMenuActionListener();
        switch (position) {
            case 0:
                actionHandler.openInNewTab(savedExtras, hitTestResult, hostFragment, false);
                break;
            case 1:
                if (listener != null) {
                    listener.onMenuAction(0, "OpenInBackground", savedExtras, hitTestResult);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onMenuAction(0, "OpenTracelessWeb", savedExtras, hitTestResult);
                } else {
                    actionHandler.openInNewTab(savedExtras, hitTestResult, hostFragment, true);
                }
                break;
            case 3:
                actionHandler.copyLink(savedExtras, hitTestResult, hostFragment);
                break;
            case 4:
                actionHandler.copyLinkText(savedExtras, hitTestResult, hostFragment);
                break;
            case 5:
                actionHandler.downloadLink(savedExtras, hitTestResult, hostFragment);
                break;
            case 6:
                // Prefers the url saved in the extras, and falls back to the hit result's extra
                // when that is null or empty.
                String url = (String) savedExtras.get("url");
                if (TextUtils.isEmpty(url)) {
                    url = hitTestResult.getExtra();
                }
                if (url != null && !TextUtils.isEmpty(url)) {
                    // String.replace swaps every PRISARIO_URL marker in the template for the link.
                    // The resulting address is then loaded through the host controller.
                    url = urlTemplate.replace("PRISARIO_URL", url);
                    hostFragment.loadUrl(url);
                }
                break;
            default:
                break;
        }
    }

}
