/*
 * Builds the main browser menu on top of BaseMenuDialog, supplying its content view and handling
 * its clicks. createView inflates the layout, wires the entries to onClick and sets the resource
 * sniffer count badge from the current web view's detected download files. It then refreshes the
 * views and enables the sniffer entry only away from the blank page. onClick dismisses the dialog
 * first, then opens bookmarks or downloads, shows the sniffer dialog, reloads the page or finishes
 * the activity.
 */
package app.menu2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.view.AppWallCountView;

import java.util.List;

import theme.ThemeManager;

import util.ToastUtils;

import com.android.webviewlib.BrowserController;

public class MainMenuDialog extends BaseMenuDialog {

    public MainMenuDialog(AppCompatActivity activity) {
        super(activity);
    }

    private void bindViews(View contentView) {
        // The root also gets this listener. A root click whose id matches none of the entries in
        // onClick only dismisses the menu.
        contentView.setOnClickListener(this);
        menuContent = contentView.findViewById(R.id.menu_content);
        contentView.findViewById(R.id.bookmark).setOnClickListener(this);
        contentView.findViewById(R.id.download).setOnClickListener(this);
        contentView.findViewById(R.id.resource_sniffer).setOnClickListener(this);
        contentView.findViewById(R.id.refresh).setOnClickListener(this);
        contentView.findViewById(R.id.exit).setOnClickListener(this);
        AppWallCountView countView = contentView.findViewById(R.id.tool_sniffer_count);
        // The badge shows the file count only when files exist and the client's show-count flag is
        // set; otherwise it is GONE. Without a current web view, the badge's visibility is left as
        // inflated.
        if (BrowserController.getInstance().getCurrentWebView() != null) {
            CustomWebViewClient customWebViewClient = BrowserController.getInstance().getCurrentWebView().getCustomWebViewClient();
            List<DownloadFile> files = customWebViewClient.getDownloadFiles();
            if (files != null && files.size() > 0) {
                if (customWebViewClient.isShowSnifferCount()) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(files.size()));
                } else {
                    countView.setVisibility(View.GONE);
                }
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSnifferState(View contentView) {
        boolean enable = !BrowserController.getInstance().isBlankPage();
        View view = contentView.findViewById(R.id.resource_sniffer);
        view.setEnabled(enable);
        ThemeManager.getInstance().applyEnabledTint(view, enable);
    }

    @Override
    protected View createView() {
        rootView = View.inflate(activity, R.layout.dialog_main_menu, null);
        bindViews(rootView);
        refreshViews();
        // On the blank page the sniffer entry is disabled and tinted as disabled.
        updateSnifferState(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, so every entry closes the menu.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.bookmark) {
            BookmarkActivity.start(activity);
        } else if (id == R.id.download) {
            DownloadActivity.start(activity);
        } else if (id == R.id.resource_sniffer) {
            if (BrowserController.getInstance().getCurrentWebView() != null) {
                CustomWebViewClient customWebViewClient = BrowserController.getInstance().getCurrentWebView().getCustomWebViewClient();
                List<DownloadFile> files = customWebViewClient.getDownloadFiles();
                // Opening the sniffer dialog clears the client's show-count flag, so later menus
                // hide the badge until the flag is set again. With no files, a toast is shown
                // instead.
                if (files != null && files.size() > 0) {
                    ResourceSnifferDialog dialog = new ResourceSnifferDialog(activity, files);
                    dialog.open();
                    customWebViewClient.setShowSnifferCount(false);
                } else {
                    ToastUtils.showToast(activity, R.string.resource_sniffer_no_resource);
                }
            }
        } else if (id == R.id.refresh) {
            BrowserController.getInstance().refresh();
        } else if (id == R.id.exit) {
            activity.finish();
        }
    }
}
