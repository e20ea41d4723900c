/*
 * Shows the tab menu as a bottom-anchored dialog for a WebBrowserActivity and carries out the
 * chosen page action. Constructing the object both builds and shows the dialog. createView
 * inflates the layout, binds listeners and captures the image and full-screen toggle views;
 * refreshViews colours them, and updateEnabledState disables the page-only entries on the blank
 * page. The image mode is kept in WebDbSettings and the full-screen flag in Prefs, and each toggle
 * icon's selected state mirrors its stored value and is what the click handlers flip. onClick
 * always dismisses first, then acts on the current web view from BrowserController or on the
 * activity.
 */
package app.menu2;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.OfflineWebActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.view.AppWallCountView;

import java.util.List;
import java.util.Locale;

import theme.ThemeManager;

import app.system.AppUtils;
import util.MainHandler;
import util.StatusBarHelper;
import util.ToastUtils;

import com.android.webviewlib.BrowserController;

import defaults.BrowserDefaults;

import app.browser.ui2.DrawableHelper;
import app.browser.ui2.PermissionHelper;
import app.browser.ui2.Prefs;

import app.webdb.WebDbSettings;

import t2.OfflinePageSaver;

public class TabMenuDialog implements View.OnClickListener {
    private final WebBrowserActivity activity;
    private final Window window;
    private final AlertDialog dialog;
    /**
     * Root of the inflated menu. refreshViews themes it, so it must be assigned before
     * refreshViews runs.
     */
    private View menuView;
    private AppCompatImageView notImageIcon;
    private TextView notImageText;
    private AppCompatImageView fullScreenIcon;
    private TextView fullScreenText;

    public TabMenuDialog(WebBrowserActivity activity) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTranslucentNavigationTheme);
        builder.setView(createView());
        // builder.show() displays the dialog as soon as the object is constructed, so no separate
        // open call is needed.
        dialog = builder.show();
        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            window.setBackgroundDrawableResource(ThemeManager.getInstance().isNightMode() ?
                    R.drawable.main_menu_dialog_bg_night_tab : R.drawable.main_menu_dialog_bg_day);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
            StatusBarHelper.makeTransparent(window);
            StatusBarHelper.setStatusBarColor(window, 0xFF0D101D, !ThemeManager.getInstance().isNightMode());
        }
        // Placement is chosen once, from the orientation current at construction.
        updateWindowLayout(activity.getResources().getConfiguration());
    }

    private View createView() {
        menuView = View.inflate(activity, R.layout.dialog_main_menu_tab, null);
        bindClickListeners(menuView);
        // Must follow bindClickListeners, which assigns the icon and text fields that refreshViews
        // dereferences.
        refreshViews();
        updateEnabledState(menuView);
        return menuView;
    }

    private void bindClickListeners(View contentView) {
        contentView.findViewById(R.id.save_offline_page).setOnClickListener(this);
        contentView.findViewById(R.id.offline_page).setOnClickListener(this);
        contentView.findViewById(R.id.not_image_layout).setOnClickListener(this);
        contentView.findViewById(R.id.share).setOnClickListener(this);
        contentView.findViewById(R.id.resource_sniffer).setOnClickListener(this);
        contentView.findViewById(R.id.full_screen).setOnClickListener(this);
        contentView.findViewById(R.id.translate).setOnClickListener(this);
        contentView.findViewById(R.id.find_on_page).setOnClickListener(this);

        AppWallCountView countView = contentView.findViewById(R.id.tool_sniffer_count);
        CustomWebView webView = BrowserController.getInstance().getCurrentWebView();
        if (webView != null) {
            CustomWebViewClient customWebViewClient = webView.getCustomWebViewClient();
            List<DownloadFile> files = customWebViewClient.getDownloadFiles();
            // The badge is visible only when there is at least one detected file and the client's
            // show-count flag is set. No web view, or no files, hides it.
            if (files == null || files.size() <= 0) {
                countView.setVisibility(View.GONE);
            } else if (customWebViewClient.isShowSnifferCount()) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(files.size()));
            } else {
                countView.setVisibility(View.GONE);
            }
        } else {
            countView.setVisibility(View.GONE);
        }

        notImageIcon = contentView.findViewById(R.id.not_image_icon);
        notImageText = contentView.findViewById(R.id.not_image_text);
        // Any stored mode other than 0 marks the no-image icon as selected. The click handler
        // writes 0 or 2 back, which keeps this mapping.
        int loadImageMode = WebDbSettings.getInstance().getInt("prisario_load_image_mode", BrowserDefaults.getInstance().getConfig().defaultLoadImageMode);
        notImageIcon.setSelected(loadImageMode != 0);
        updateImageColors();

        fullScreenIcon = contentView.findViewById(R.id.full_screen_icon);
        fullScreenText = contentView.findViewById(R.id.full_screen_text);
        // The full_screen click writes this same preference key, so the two keys must stay
        // identical.
        boolean isFullScreen = Prefs.getInstance().getBoolean("prisario_is_full_sceen", false);
        setFullScreenChecked(isFullScreen);

        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.exit).setOnClickListener(this);
    }

    /**
     * Landscape docks the menu at the bottom end with a fixed width from resources and a vertical
     * margin of 0.035 of the container height. Portrait spans the full width at the bottom with no
     * margin.
     */
    private void updateWindowLayout(Configuration configuration) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            float margin = 0f;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
                margin = 0.035f;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            params.verticalMargin = margin;
            window.setAttributes(params);
        }
    }

    /**
     * Saving offline, sniffing, finding and translating need a loaded page, so these four entries
     * are disabled and tinted on the blank page.
     */
    private void updateEnabledState(View contentView) {
        boolean enable = !BrowserController.getInstance().isBlankPage();
        View view = contentView.findViewById(R.id.save_offline_page);
        view.setEnabled(enable);
        ThemeManager.getInstance().applyEnabledTint(view, enable);
        view = contentView.findViewById(R.id.resource_sniffer);
        view.setEnabled(enable);
        ThemeManager.getInstance().applyEnabledTint(view, enable);
        view = contentView.findViewById(R.id.find_on_page);
        view.setEnabled(enable);
        ThemeManager.getInstance().applyEnabledTint(view, enable);
        view = contentView.findViewById(R.id.translate);
        view.setEnabled(enable);
        ThemeManager.getInstance().applyEnabledTint(view, enable);
    }

    public void refreshViews() {
        ThemeManager.getInstance().applyTheme(menuView);
        updateImageColors();
        // Re-applies the current selected state so the icon drawable is rebuilt with the theme's
        // current colours.
        setFullScreenChecked(fullScreenIcon.isSelected());
    }

    public void setFullScreenChecked(boolean check) {
        fullScreenIcon.setSelected(check);
        int accentColor = ThemeManager.getInstance().getAccentColor();
        int textColor = ThemeManager.getInstance().getTextColor();
        // The enabled drawable is used when checked, and createCheckableDrawable receives both the
        // accent and the text colour. The label takes the accent colour when selected and the
        // unselected colour otherwise.
        int resId = check ? R.drawable.ic_full_screen_24dp_enable : R.drawable.ic_full_screen_24dp;
        fullScreenIcon.setImageDrawable(DrawableHelper.createCheckableDrawable(activity.getResources(), resId, accentColor, textColor));
        int color = fullScreenIcon.isSelected() ? ThemeManager.getInstance().getAccentColor() : ThemeManager.getInstance().getUnselectedColor();
        fullScreenText.setTextColor(color);
    }

    public void updateImageColors() {
        int accentColor = ThemeManager.getInstance().getAccentColor();
        int textColor = ThemeManager.getInstance().getTextColor();
        // SRC_IN tints the whole icon with the accent colour when selected and with the text
        // colour otherwise; the label follows the same choice.
        notImageIcon.setColorFilter(notImageIcon.isSelected() ? accentColor : textColor, PorterDuff.Mode.SRC_IN);
        notImageText.setTextColor(notImageIcon.isSelected() ? accentColor : textColor);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, so the close entry's empty branch still closes the menu.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.save_offline_page) {
            // Without storage permission this tap only requests it and nothing is saved. In secret
            // tab mode the save is skipped and a failure toast is shown.
            if (PermissionHelper.hasStoragePermission(activity, "")) {
                if (!activity.isSecretTabMode()) {
                    OfflinePageSaver.getInstance().savePage(BrowserController.getInstance().getCurrentWebView());
                    ToastUtils.showToastMessage(activity, R.string.save_offline_success);
                } else {
                    ToastUtils.showToastMessage(activity, R.string.save_offline_failed);
                }
            } else {
                PermissionHelper.requestStoragePermission(activity, 3);
            }
        } else if (id == R.id.offline_page) {
            OfflineWebActivity.start(activity);
        } else if (id == R.id.not_image_layout) {
            // Trace: a selected icon (stored mode non-zero) becomes unselected and 0 is stored; an
            // unselected icon becomes selected and 2 is stored. The page is then reloaded so the
            // new mode applies.
            boolean selected = notImageIcon.isSelected();
            notImageIcon.setSelected(!selected);
            updateImageColors();
            WebDbSettings.getInstance().putInt("prisario_load_image_mode", selected ? 0 : 2);
            BrowserController.getInstance().reloadPage();
        } else if (id == R.id.share) {
            // In secret tab mode the app itself is shared instead of the page. Otherwise a
            // plain-text send intent carries the current URL, or no text when there is no web
            // view.
            if (activity.isSecretTabMode()) {
                AppUtils.shareApp(activity);
            } else {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ac_share));
                CustomWebView webView = BrowserController.getInstance().getCurrentWebView();
                if (webView != null) {
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, webView.getUrl());
                }
                Intent chooser = Intent.createChooser(shareIntent, activity.getString(R.string.share_web_page));
                activity.startActivity(chooser);
            }
        } else if (id == R.id.resource_sniffer) {
            activity.showResourceSniffer();
        } else if (id == R.id.full_screen) {
            // The new state is stored and painted at once, while the activity's mode switch runs
            // 100 ms later on the main handler.
            boolean selected = !fullScreenIcon.isSelected();
            setFullScreenChecked(selected);
            Prefs.getInstance().putBoolean("prisario_is_full_sceen", selected);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the icon's state when the task runs, not the value captured at the
                    // click.
                    boolean selected = fullScreenIcon.isSelected();
                    activity.setFullScreenMode(selected);
                    ToastUtils.showToastMessage(activity, selected ? R.string.full_screen_on : R.string.full_screen_off);
                }
            }, 100);
        } else if (id == R.id.translate) {
            // Blank pages are skipped. Otherwise the encoded current URL is loaded through Google
            // Translate, with automatic source detection and the device language as the target.
            if (BrowserController.getInstance().isBlankPage()) {
                return;
            }
            CustomWebView webView = BrowserController.getInstance().getCurrentWebView();
            if (webView != null) {
                String lang = Locale.getDefault().getLanguage();
                webView.loadUrl("https://translate.google.com/translate?u=" + Uri.encode(webView.getUrl()) + "&langpair=auto|" + lang + "&complete=1&hl=auto&newwindow=1&ie=UTF-8&oe=UTF-8&prev=/language_tools");
            }
        } else if (id == R.id.find_on_page) {
            CustomWebView webView = BrowserController.getInstance().getCurrentWebView();
            // A failure toast is shown when the page is blank, there is no web view, or the web
            // view has find-on-page disabled.
            if (BrowserController.getInstance().isBlankPage() || webView == null || webView.isFindOnPageDisabled()) {
                ToastUtils.showToastMessage(activity, R.string.find_on_page_failed);
            } else {
                activity.getTabController().showFindBar();
            }
        } else if (id == R.id.close) {
        } else if (id == R.id.exit) {
            // Finishes the whole activity, not just the menu.
            activity.finish();
        }
    }
}
