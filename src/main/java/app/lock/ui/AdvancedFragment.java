/*
 * Shows a list of system-level lock targets (the com.android.vending package, the uninstall screen
 * handler, the recent-apps view, the settings app, an app-info page, auto sync and USB connection)
 * and lets the user lock or unlock each one by tapping its row. Each static add method builds one
 * AppInfo2 entry and appends it to a locked or unlocked list, according to AppLockManager.
 * loadItems merges those lists locked-first and hands them to AppInfoAdapter. Each
 * AppInfoViewHolder mirrors lock state in its switch's selected flag, and onResume re-reads that
 * state for the visible rows.
 */
package app.lock.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import util.ListUtils;
import app.core.AppListManager;
import app.core.AppLockManager;
import app.res.DrawableUtils;
import app.icon.AppIconLoader;
import app.model.AppInfo2;
import app.util.AppLockUtils;
import app.util.PermissionChecker;
import app.util.PermissionStrings;
import ui.base.DataFragment;

public class AdvancedFragment extends DataFragment {
    /**
     * Holds the item tapped while PermissionChecker reported missing permissions; onClick sets it
     * just before starting the permission request.
     */
    private AppInfo2 selectedItem;
    private RecyclerView recyclerView;
    private AppInfoAdapter adapter;

    /**
     * Re-reads lock state into the switch of each row currently attached to the RecyclerView,
     * without reloading items. Rows that are off screen get fresh state when they are bound again,
     * because bind also calls refreshSwitch.
     */
    private void refreshSelectedStates(RecyclerView recyclerView) {
        // recyclerView stays null until initViews has run, so an earlier onResume does nothing
        // here.
        if (recyclerView == null) {
            return;
        }

        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                // The adapter creates only AppInfoViewHolder rows, so this check just guards the
                // cast.
                if (holder instanceof AppInfoViewHolder) {
                    ((AppInfoViewHolder) holder).refreshSwitch();
                }
            }
        }
    }

    /**
     * Keeps its own list of items; getItemCount, binding and submitItems all work on that list
     * rather than on the caller's.
     */
    public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<AppInfo2> items;
        private final LayoutInflater inflater;

        public AppInfoAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        /**
         * Replaces the whole list instead of merging, so calling it twice with the same input
         * still leaves one copy of each item. A list whose ListUtils.size is zero leaves the
         * adapter empty, and notifyDataSetChanged rebinds every visible row.
         */
        public void submitItems(List<AppInfo2> list) {
            items.clear();
            if (ListUtils.size(list) > 0) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AppInfoViewHolder) {
                ((AppInfoViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; attachToRoot is false because RecyclerView attaches
            // the view itself.
            View view = inflater.inflate(R.layout.item_app_info_advanced, parent, false);
            return new AppInfoViewHolder(view);
        }
    }

    /**
     * One row holds an icon, a name, a description and a switch image whose selected state means
     * the item's package is locked. The whole row, not just the switch, receives the click.
     */
    public class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final AppCompatImageView switchView;
        private final TextView nameView;
        private final TextView descView;
        private AppInfo2 item;

        public AppInfoViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameView = itemView.findViewById(R.id.app_info_name);
            descView = itemView.findViewById(R.id.app_info_describe);

            itemView.setOnClickListener(this);
        }

        /**
         * A null item is ignored, and the holder keeps whatever it showed before. The description
         * text comes from the item's rank, which the add methods set.
         */
        public void bind(AppInfo2 appInfo) {
            if (appInfo == null) {
                return;
            }
            item = appInfo;
            AppIconLoader.loadIcon(iconView, item);
            nameView.setText(item.getName());
            descView.setText(item.getRank());
            refreshSwitch();
        }

        /**
         * Queries AppLockManager by package name every time instead of caching a flag, so the
         * switch reflects locks changed from dialogs or other screens.
         */
        public void refreshSwitch() {
            switchView.setSelected(AppLockManager.getInstance().isLocked(item.getPackageName()));
        }

        /**
         * Tapping a locked row opens the app dialog instead of unlocking directly. Tapping an
         * unlocked row locks it at once when all permissions are granted. Otherwise it starts the
         * permission request and leaves the switch unselected.
         */
        @Override
        public void onClick(View v) {
            if (switchView.isSelected()) {
                // The dialog may change the lock state, so the switch is re-read from
                // AppLockManager when the dialog closes.
                AppLockUtils.showAppDialog(activity, item, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshSwitch();
                    }
                });
                return;
            }
            if (PermissionChecker.hasAllPermissions()) {
                // The switch is selected before lockApp is called, so the row shows the new state
                // immediately.
                switchView.setSelected(true);
                AppLockManager.getInstance().lockApp(item);
            } else {
                selectedItem = item;
                // The permission request starts only when the host is MainActivity; under any
                // other activity the tap has no visible effect.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).requestPermissionsIfNeeded();
                }
            }
        }
    }

    /**
     * The call order fixes the order of rows within each group. For example, if only the recent
     * item is locked, it comes first, followed by the com.android.vending entry, uninstall,
     * settings, app info, auto sync and USB. A target that cannot be found adds nothing.
     */
    public static void buildItems(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        addPlayStoreItem(context, lockedList, unlockedList);
        addUninstallItem(context, lockedList, unlockedList);
        addRecentItem(context, lockedList, unlockedList);
        addSettingsPageItem(lockedList, unlockedList);
        addAppInfoItem(context, lockedList, unlockedList);
        addAutoSyncItem(context, lockedList, unlockedList);
        addUsbItem(context, lockedList, unlockedList);
    }


    /**
     * A synthetic entry: the fixed string passed as the package name is also the key that isLocked
     * checks, so both uses of the string must stay identical.
     */
    public static void addAppInfoItem(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        AppInfo2 appInfo = new AppInfo2(context.getResources().getString(R.string.app_info_page), "com.prisario.alg.AppInfoPage",
                DrawableUtils.getDrawable(context.getResources(), R.drawable.ic_app_info_page, context.getTheme()));
        appInfo.setRank(R.string.prevent_force_stop_or_uninstall);
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.AppInfoPage")) {
            lockedList.add(appInfo);
        } else {
            unlockedList.add(appInfo);
        }
    }

    /**
     * Follows the same pattern as addAppInfoItem and is keyed by its own fixed string.
     */
    public static void addAutoSyncItem(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        AppInfo2 appInfo = new AppInfo2(context.getResources().getString(R.string.auto_sync), "com.prisario.alg.sync",
                DrawableUtils.getDrawable(context.getResources(), R.drawable.ic_auto_sync, context.getTheme()));
        appInfo.setRank(R.string.switch_on_off_describe);
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.sync")) {
            lockedList.add(appInfo);
        } else {
            unlockedList.add(appInfo);
        }
    }


    /**
     * The entry is added only when AppLockUtils.getAppInfo returns one for com.android.vending;
     * otherwise neither list changes.
     */
    public static void addPlayStoreItem(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        AppInfo2 appInfo = AppLockUtils.getAppInfo(context, "com.android.vending");
        if (appInfo != null) {
            appInfo.setRank(R.string.prevent_accidental_installs_uninstalls);
            if (AppLockManager.getInstance().isLocked("com.android.vending")) {
                lockedList.add(appInfo);
            } else {
                unlockedList.add(appInfo);
            }
        }
    }

    /**
     * Finds the activity that handles an ACTION_DELETE request for this app's own package, and
     * treats that handler's package as the uninstall screen to lock. The package is also passed to
     * AppLockManager.setHint before the entry is built. If nothing resolves, or any step throws,
     * no entry is added and the exception is dropped.
     */
    public static void addUninstallItem(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
            if (cmpName != null) {
                String packageName = cmpName.getPackageName();
                AppLockManager.getInstance().setHint(packageName);
                AppInfo2 appInfo = createUninstallItem(context, packageName);
                if (AppLockManager.getInstance().isLocked(packageName)) {
                    lockedList.add(appInfo);
                } else {
                    unlockedList.add(appInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the resolved handler package as the entry's package name, so locking this row locks
     * that handler package.
     */
    private static AppInfo2 createUninstallItem(Context context, String packageName) {
        AppInfo2 appInfo = new AppInfo2(context.getResources().getString(R.string.prevent_uninstall), packageName,
                DrawableUtils.getDrawable(context.getResources(), R.drawable.ic_prevent_uninstall, context.getTheme()));
        appInfo.setRank(R.string.prevent_accidental_uninstalls);
        return appInfo;
    }

    public static void addRecentItem(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        AppInfo2 appInfo = new AppInfo2(context.getResources().getString(R.string.recent), "com.prisario.alg.recent",
                DrawableUtils.getDrawable(context.getResources(), R.drawable.ic_recent, context.getTheme()));
        // The description comes from PermissionStrings rather than from a fixed string resource as
        // in the other entries.
        appInfo.setRank(PermissionStrings.getRecentAppsProtectionTitle());
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
            lockedList.add(appInfo);
        } else {
            unlockedList.add(appInfo);
        }
    }


    /**
     * Picks at most one entry from AppListManager's filtered apps. The first pass takes the first
     * package containing com.android.settings, ignoring case; only if none matches does the second
     * pass take the first package containing settings. Example: for com.example.settingsapp
     * followed by com.android.settings, the first pass picks com.android.settings even though it
     * comes later. An empty list adds nothing.
     */
    public static void addSettingsPageItem(List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        if (ListUtils.size(AppListManager.getInstance().getFilteredApps()) > 0) {
            for (AppInfo2 item : AppListManager.getInstance().getFilteredApps()) {
                if (item.getPackageName().toLowerCase().contains("com.android.settings")) {
                    // Changes the rank on the object obtained from getFilteredApps rather than on
                    // a new entry.
                    item.setRank(R.string.prevent_force_stop_or_uninstall);
                    if (AppLockManager.getInstance().isLocked(item.getPackageName())) {
                        lockedList.add(item);
                    } else {
                        unlockedList.add(item);
                    }
                    return;
                }
            }
            // No exact settings package: fall back to the first one containing "settings"
            for (AppInfo2 item : AppListManager.getInstance().getFilteredApps()) {
                if (item.getPackageName().toLowerCase().contains("settings")) {
                    item.setRank(R.string.prevent_force_stop_or_uninstall);
                    if (AppLockManager.getInstance().isLocked(item.getPackageName())) {
                        lockedList.add(item);
                    } else {
                        unlockedList.add(item);
                    }
                    return;
                }
            }
        }
    }


    public static void addUsbItem(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockedList) {
        AppInfo2 appInfo = new AppInfo2(context.getResources().getString(R.string.usb_connection), "com.prisario.alg.UsbConnection",
                DrawableUtils.getDrawable(context.getResources(), R.drawable.ic_usb_connection, context.getTheme()));
        appInfo.setRank(R.string.usb_connection_describe);
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.UsbConnection")) {
            lockedList.add(appInfo);
        } else {
            unlockedList.add(appInfo);
        }
    }

    /**
     * Rebuilds everything on each call, using the activity as the context. Locked entries come
     * first, then unlocked ones, each group in buildItems order.
     */
    public void loadItems() {
        List<AppInfo2> lockedList = new ArrayList<>();
        List<AppInfo2> unlockedList = new ArrayList<>();
        buildItems(activity, lockedList, unlockedList);
        List<AppInfo2> mergedList = new ArrayList<>();
        mergedList.addAll(lockedList);
        mergedList.addAll(unlockedList);
        // Called before initViews, the items are built but dropped.
        if (adapter != null) {
            adapter.submitItems(mergedList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_advanced;
    }

    /**
     * The adapter is created before loadItems runs; otherwise the built list would be discarded.
     */
    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.app_info_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppInfoAdapter(layoutInflater);
        recyclerView.setAdapter(adapter);
        loadItems();
    }

    /**
     * Refreshes the switches of visible rows on return, for example after a permission screen or
     * the lock dialog, without rebuilding the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSelectedStates(recyclerView);
    }
}
