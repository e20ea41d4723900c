/*
 * Shows a six-entry long-press menu of link actions (open, open in background, open traceless,
 * copy link, copy link text, download) and runs the chosen one. The list dialog config is built
 * once in the constructor, with this object as its click listener. setHitTestData stores the hit
 * extras and result and titles the dialog with the target URL; it must come before show() and
 * before any click. onItemClick maps positions 0 to 5 back to those entries in the same order.
 */
package app.menu.actions;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.webviewlib.BrowserController;
import com.android.webviewlib.ContextMenuActions;

import java.util.ArrayList;
import java.util.List;

import app.res.Strings;

import app.dialog3.CommonBaseDialog;
import app.dialog3.FingerprintAuth;
import app.util2.AppUtils;

public class TextContextMenuListener implements AdapterView.OnItemClickListener {

    private final BrowserController hostFragment;
    private final ContextMenuActions actionHandler;
    private final FingerprintAuth.ListConfig contextMenuDialog;

    /**
     * Null until setHitTestData runs.
     */
    private Bundle savedExtras;
    private WebView.HitTestResult hitTestResult;

    public TextContextMenuListener(BrowserController hostFragment, ContextMenuActions actionHandler) {
        this.hostFragment = hostFragment;
        this.actionHandler = actionHandler;

        // Label order here is the click position order used by the switch in onItemClick.
        List<String> menuItems = new ArrayList<>();
        menuItems.add(hostFragment.activity.getString(Strings.openInNewTab));
        menuItems.add(hostFragment.activity.getString(Strings.openInBackground));
        menuItems.add(hostFragment.activity.getString(Strings.openTraceless));
        menuItems.add(hostFragment.activity.getString(Strings.copyLink));
        menuItems.add(hostFragment.activity.getString(Strings.copyLinkText));
        menuItems.add(hostFragment.activity.getString(Strings.downloadLink));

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
        // The menu is closed before any action runs.
        CommonBaseDialog.dismissAll();

        // This menu passes 7 as the listener's first argument, where the link menu passes 0. Null
        // means no listener is registered.
        final ContextMenuActions.MenuActionListener listener = actionHandler.getMenuActionListener();
        switch (position) {
            case 0:
                actionHandler.openInNewTab(savedExtras, hitTestResult, hostFragment, false);
                break;
            case 1:
                // Background opening only happens through the listener; without one, this entry
                // does nothing.
                if (listener != null) {
                    listener.onMenuAction(7, "OpenInBackground", savedExtras, hitTestResult);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onMenuAction(7, "OpenTracelessWeb", savedExtras, hitTestResult);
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
            default:
                break;
        }
    }

}
