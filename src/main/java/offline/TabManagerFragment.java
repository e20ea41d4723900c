package offline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.webviewlib.BrowserController;
import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.WebViewManager;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui2.Prefs;
import app.menu2.ViewAsDialog;
import applocker.password.safe.fingerprint.locker.R;
import bus.EventBusHolder;
import event.CommandEvent;
import settings.NightModeSettings;
import theme.ThemeManager;

/**
 * The open tabs of the current mode (normal or secret). Tapping one switches to it; the bar adds
 * a tab, changes the view (list or grid), closes all tabs or changes the mode.
 */
public class TabManagerFragment extends ListPageFragment {
    /**
     * Controller indexes of the tabs shown.
     */
    private final List<Integer> tabs = new ArrayList<>();

    @Override
    protected void onPageCreated(Bundle savedInstanceState) {
        action1.setImageResource(R.drawable.ic_add_24dp);
        action1.setVisibility(View.VISIBLE);
        action1.setOnClickListener(v -> {
            BrowserController.getInstance().addTab(false);
            activity.finish();
        });
        action2.setImageResource(R.drawable.ic_view_as_24dp);
        action2.setVisibility(View.VISIBLE);
        action2.setOnClickListener(v -> new ViewAsDialog(activity, this::applyViewAs).show());
        bottomBar.setVisibility(View.VISIBLE);
        bottom1.setText(R.string.close_all_tabs);
        bottom1.setOnClickListener(v -> {
            EventBusHolder.getInstance().post(new CommandEvent(1200, null));
            activity.finish();
        });
        bottom2.setOnClickListener(v -> {
            NightModeSettings.getInstance().setSecretTab(!NightModeSettings.getInstance().isSecretTab());
            loadTabs();
        });
        empty.setText(R.string.no_tabs);
        applyViewAs();
        loadTabs();
    }

    private void applyViewAs() {
        if (Prefs.getInstance().getInt("key_tab_view_as", 1) == 2) {
            list.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            list.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    private void loadTabs() {
        boolean secret = NightModeSettings.getInstance().isSecretTab();
        tabs.clear();
        for (int i = 0; i < BrowserController.getInstance().getTabCount(); i++) {
            if (BrowserController.getInstance().getTab(i).isSecretTab() == secret) {
                tabs.add(i);
            }
        }
        title.setText(getString(secret ? R.string.secret_tabs_count : R.string.tabs_count, tabs.size()));
        bottom2.setText(secret ? R.string.normal_tabs : R.string.secret_tabs);
        refreshRows();
    }

    @Override
    protected int getRowCount() {
        return tabs.size();
    }

    @Override
    protected void bindRow(RowHolder holder, int position) {
        int index = tabs.get(position);
        CustomWebView tab = BrowserController.getInstance().getTab(index);
        boolean blank = WebViewManager.isBlank(tab.getUrl());
        holder.icon.setImageResource(R.drawable.ic_tab_24dp);
        holder.rowTitle.setText(blank ? getString(R.string.home_page) : TextUtils.isEmpty(tab.getTitle()) ? tab.getUrl() : tab.getTitle());
        holder.rowTitle.setTextColor(index == BrowserController.getInstance().getCurrentTabIndex()
                ? ThemeManager.getInstance().getAccentColor() : ThemeManager.getInstance().getTextColor());
        holder.subtitle.setText(blank ? "" : tab.getUrl());
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(R.string.close);
    }

    @Override
    protected void onRowClick(int position) {
        if (position < 0) {
            return;
        }
        BrowserController.getInstance().setPendingTab(tabs.get(position));
        EventBusHolder.getInstance().post(new CommandEvent(101, null));
        activity.finish();
    }

    @Override
    protected void onRowAction(int position) {
        if (position >= 0) {
            BrowserController.getInstance().closeTab(tabs.get(position));
            loadTabs();
        }
    }
}
