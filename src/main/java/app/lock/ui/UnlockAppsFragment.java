/*
 * Shows a sectioned, fast-scrollable list of apps and device features that the user can lock from
 * one page. The entries are AppSelection objects with type 100 for a section header and 200 for an
 * app row. reloadApps builds them from AppListManager by taking apps out of a working copy in
 * order: featured, advanced, social, system, and then everything left as general. The result goes
 * to both the adapter and the index bar. Tapping a row either locks the app or opens a dialog for
 * an app that is already locked. The adapter remembers the last tapped row, and applyLockCurrent
 * and applyUnlockCurrent act on it.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import app.core.AppListManager;
import app.core.AppLockManager;
import app.model.AppInfo2;
import app.model.AppSelection;
import app.util.AppLockUtils;
import app.util.PermissionChecker;
import app.icon.AppIconLoader;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.view.fastscroll.index.IndexBinder;
import com.prisario.lock.view.fastscroll.index.RecyclerIndexBar;
import common.ArrayUtils;
import util.ListUtils;
import app.network.NetworkUtils;
import ui.base.DataFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnlockAppsFragment extends DataFragment {

    /**
     * Receives the same list as the adapter, so index positions line up with rows.
     */
    protected IndexBinder fastScroller;
    protected AppInfoAdapter adapter;
    protected View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_unlock;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, @Nullable Bundle savedInstanceState) {
        RecyclerView appInfoRv = rootView.findViewById(R.id.app_info_rv);
        appInfoRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new AppInfoAdapter(activity);
        appInfoRv.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.app_info_empty);

        fastScroller = new IndexBinder(appInfoRv, (RecyclerIndexBar) rootView.findViewById(R.id.recycler_index_bar));

        // Called last, because reloadApps returns early while the adapter or empty view is still
        // null.
        reloadApps();
    }

    /**
     * Builds both candidate lists through the AdvancedFragment helpers and keeps one of them,
     * depending on isSecureTab. It adds no header here, because reloadApps later puts the featured
     * header at index 0 above these rows.
     */
    protected void addAppItems(List<AppSelection> selectedItems) {
        List<AppInfo2> otherItems = new ArrayList<>();
        List<AppInfo2> secureItems = new ArrayList<>();
        AdvancedFragment.addUninstallItem(activity, otherItems, secureItems);
        AdvancedFragment.addRecentItem(activity, otherItems, secureItems);
        AdvancedFragment.addSettingsPageItem(otherItems, secureItems);
        AdvancedFragment.addPlayStoreItem(activity, otherItems, secureItems);
        if (isSecureTab()) {
            if (ListUtils.size(secureItems) > 0) {
                for (AppInfo2 item : secureItems) {
                    selectedItems.add(new AppSelection(200, "", "", item));
                }
            }
        } else {
            if (ListUtils.size(otherItems) > 0) {
                for (AppInfo2 item : otherItems) {
                    selectedItems.add(new AppSelection(200, "", "", item));
                }
            }
        }

    }

    /**
     * Unlike addAppItems, this adds its own header, but only when the chosen list is non-empty:
     * security for the secure tab, advanced otherwise.
     */
    protected void addAdvancedItems(List<AppSelection> selectedItems) {
        List<AppInfo2> otherItems = new ArrayList<>();
        List<AppInfo2> secureItems = new ArrayList<>();
        AdvancedFragment.addAppInfoItem(activity, otherItems, secureItems);
        AdvancedFragment.addAutoSyncItem(activity, otherItems, secureItems);
        AdvancedFragment.addUsbItem(activity, otherItems, secureItems);
        if (isSecureTab()) {
            if (ListUtils.size(secureItems) > 0) {
                selectedItems.add(new AppSelection(100, getResources().getString(R.string.security), "", null));
                for (AppInfo2 item : secureItems) {
                    selectedItems.add(new AppSelection(200, "", "", item));
                }
            }
        } else {
            if (ListUtils.size(otherItems) > 0) {
                selectedItems.add(new AppSelection(100, getResources().getString(R.string.advanced), "", null));
                for (AppInfo2 item : otherItems) {
                    selectedItems.add(new AppSelection(200, "", "", item));
                }
            }
        }

    }

    /**
     * Always true in this class, so reloadApps lists unlocked apps and the secure items; an
     * override returning false switches it to locked apps and the other items.
     */
    protected boolean isSecureTab() {
        return true;
    }


    /**
     * Uses the row last tapped in the adapter. It does nothing without all permissions, before any
     * tap, or when the tapped entry carries no app, such as a header. After locking, the shared
     * list is sorted again so the app moves to its new place.
     */
    public void applyLockCurrent() {
        if (PermissionChecker.hasAllPermissions()) {
            AppSelection selectedItem = adapter.getSelectedItem();
            if (selectedItem != null && selectedItem.getAppInfo() != null) {
                AppLockManager.getInstance().lockApp(selectedItem.getAppInfo());
                AppListManager.getInstance().sortAndNotify();
            }
        }
    }
    /**
     * Uses the same guards as applyLockCurrent, with the null checks folded into one expression;
     * it also passes the app to lockApp and re-sorts.
     */
    public void applyUnlockCurrent() {
        if (PermissionChecker.hasAllPermissions()) {
            AppSelection selectedItem = adapter.getSelectedItem();
            AppInfo2 appInfo2 = selectedItem != null ? selectedItem.getAppInfo() : null;
            if (appInfo2 != null) {
                AppLockManager.getInstance().lockApp(appInfo2);
                AppListManager.getInstance().sortAndNotify();
            }
        }
    }




    /**
     * Keeps its own copy of the entries and listens to every app row it creates, so it knows the
     * last tapped selection.
     */
    public static class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements OnAppItemClickListener {
        private final List<AppSelection> items = new ArrayList<>();
        private final AppCompatActivity activity;
        private final LayoutInflater inflater;
        /**
         * Null until the first row tap; setItems does not clear it, so it can still point to an
         * entry from an earlier list.
         */
        private AppSelection selectedItem;

        public AppInfoAdapter(AppCompatActivity activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onItemClick(View view, AppSelection info) {
            this.selectedItem = info;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public int getItemViewType(int position) {
            // The AppSelection id doubles as the view type: 200 means an app row, and any other
            // value gets a title row.
            return items.get(position).getId();
        }

        public AppSelection getSelectedItem() {
            return selectedItem;
        }

        /**
         * Copies the entries, so later changes to the caller's list are not seen until the next
         * call; an empty argument leaves the adapter empty.
         */
        public void setItems(List<AppSelection> selectedItems) {
            items.clear();
            if (ListUtils.size(selectedItems)>0) {
                items.addAll(selectedItems);
            }
            // Rebinds every row, since sections and positions can change completely between
            // reloads.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AppInfoViewHolder) {
                AppInfoViewHolder appViewHolder = (AppInfoViewHolder) holder;
                AppSelection selection = items.get(position);
                appViewHolder.bind(selection);
            } else  if (holder instanceof TitleViewHolder) {
                TitleViewHolder appViewHolder = (TitleViewHolder) holder;
                AppSelection selection = items.get(position);
                appViewHolder.bind(selection);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 200, including the 100 headers, becomes a title holder.
            if (viewType == 200) {
                AppInfoViewHolder appInfoViewHolder = new AppInfoViewHolder(activity,
                        inflater.inflate(R.layout.item_app_info_rv, parent, false));
                // Rows report taps back to the adapter, which stores the selection.
                appInfoViewHolder.setItemListener(this);
                return appInfoViewHolder;
            } else {
                return new TitleViewHolder(inflater.inflate(R.layout.item_app_info_title, parent, false));
            }

        }
    }

    public static class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatActivity activity;
        private final TextView describeText;
        private final ImageView icon;
        private final TextView nameText;
        private final AppCompatImageView switchView;
        private AppSelection item;
        private OnAppItemClickListener itemListener;

        public AppInfoViewHolder(AppCompatActivity compatActivity, View itemView) {
            super(itemView);
            this.activity = compatActivity;
            itemView.findViewById(R.id.app_info_content).setBackground(null);
            icon = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameText = itemView.findViewById(R.id.app_info_name);
            describeText = itemView.findViewById(R.id.app_info_describe);
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the selection before the null check, so a tap still reports this entry to the
         * listener even when it has no app to show.
         */
        public void bind(AppSelection info) {
            this.item = info;
            AppInfo2 appInfo2 = info.getAppInfo();
            if (appInfo2 == null) {
                return;
            }
            AppIconLoader.loadIcon(icon, appInfo2);

            nameText.setText(appInfo2.getName());
            // setText with an int looks up a string resource, so a non-zero rank must be a valid
            // resource id; zero hides the line.
            if (appInfo2.getRank()!= 0) {
                describeText.setVisibility(View.VISIBLE);
                describeText.setText(appInfo2.getRank());
            } else {
                describeText.setVisibility(View.GONE);
            }
            // The switch shows the lock state held by AppLockManager for the package, not any
            // state of the row.
            switchView.setSelected(AppLockManager.getInstance().isLocked(appInfo2.getPackageName()));
        }

        public void setItemListener(OnAppItemClickListener itemClickListener) {
            this.itemListener = itemClickListener;
        }

        /**
         * A locked app opens the app dialog; an unlocked app is locked at once when all
         * permissions are granted. Otherwise only a MainActivity host is asked for permissions,
         * and other hosts get no response. The adapter hears about the tap in every branch after
         * the network check, including rows with no app.
         */
        @Override
        public void onClick(View v) {
            // With no network reported, the tap is dropped entirely and the adapter's selection
            // stays unchanged.
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            AppInfo2 appInfo2 = item.getAppInfo();
            if (appInfo2 != null) {
                if (switchView.isSelected()) {
                    AppLockUtils.showAppDialog(activity, appInfo2, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // State is read back from AppLockManager after the dialog closes
                            // instead of being assumed, so the switch matches whatever the dialog
                            // did.
                            switchView.setSelected(AppLockManager.getInstance().isLocked(item.getAppInfo().getPackageName()));
                            AppListManager.getInstance().sortAndNotify();
                        }
                    });
                } else {
                    if (PermissionChecker.hasAllPermissions()) {
                        // The switch turns on before lockApp runs, so the row changes at once.
                        switchView.setSelected(true);
                        AppLockManager.getInstance().lockApp(appInfo2);
                        AppListManager.getInstance().sortAndNotify();
                    } else {
                        if (activity instanceof MainActivity) {
                            MainActivity main = (MainActivity) activity;
                            main.requestPermissionsIfNeeded();
                        }
                    }
                }
            }
            if (itemListener != null) {
                itemListener.onItemClick(v, item);
            }
        }
    }

    /**
     * Draws section headers; a non-empty subtitle appears in the percent area. For example, the
     * featured header carries ">90%" and shows it, while the other headers pass "" and hide it.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final View percentLayout;
        private final TextView percentText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.app_info_title);
            percentLayout = itemView.findViewById(R.id.app_info_lock_percent_layout);
            percentText = itemView.findViewById(R.id.app_info_lock_percent);
        }

        public void bind(AppSelection info) {
            titleText.setText(info.getTitle());
            if (TextUtils.isEmpty(info.getSubtitle())) {
                percentLayout.setVisibility(View.GONE);
            } else {
                percentLayout.setVisibility(View.VISIBLE);
                percentText.setText(info.getSubtitle());
            }
        }

    }

    public interface OnAppItemClickListener {
        void onItemClick(View view, AppSelection info);
    }

    /**
     * Leaves the current list unchanged before initViews has run or while AppListManager has no
     * apps. Each later step takes its apps out of the working copy, so an app appears in at most
     * one section, with earlier sections taking precedence.
     */
    public void reloadApps() {
        if (adapter == null || emptyView == null) {
            return;
        }
        if (ListUtils.size(AppListManager.getInstance().getApps())==0) {
            return;
        }
        List<AppSelection> selectedItems = new ArrayList<>();
        // A copy, because the filter helpers below remove entries from it and must not change
        // AppListManager's lists.
        List<AppInfo2> otherApps = new ArrayList<>((isSecureTab()) ? AppListManager.getInstance().getUnlockedApps() : AppListManager.getInstance().getLockedApps());
        // Recommended apps are taken out first, so they show only under featured.
        List<AppInfo2> secureItems = filterByPackages(otherApps, AppListManager.getInstance().getRecommendApps());
        // Device-feature rows are placed ahead of the recommended apps inside the featured
        // section.
        addAppItems(selectedItems);
        for (AppInfo2 item : secureItems) {
            // The Play Store package is left out of the recommended rows; it stays in the working
            // copy and can still land in a later section.
            if ("com.android.vending".equals(item.getPackageName())) {
                continue;
            }
            selectedItems.add(new AppSelection(200, "", "", item));
        }
        if (ListUtils.size(selectedItems) > 0) {
            // Inserted at index 0 after the rows are added, so a header appears only when featured
            // has content. For example, two feature rows and one app give the header at 0 and the
            // rows at 1 to 3.
            selectedItems.add(0, new AppSelection(100, getResources().getString(R.string.featured), ">90%", null));
        }
        addAdvancedItems(selectedItems);
        // Drawn from what is left, so an app already shown as featured is not listed again as
        // social.
        List<AppInfo2> socialItems = filterByPackages(otherApps, AppListManager.getInstance().getSocialApps());
        if (ListUtils.size(socialItems) > 0) {
            selectedItems.add(new AppSelection(100, getResources().getString(R.string.social_app), "", null));
            for (AppInfo2 item : socialItems) {
                selectedItems.add(new AppSelection(200, "", "", item));
            }
        }
        // Takes the system apps that remain after the social filter; a system app that is also
        // social stays under social.
        List<AppInfo2> systemItems = extractSystemApps(otherApps);
        if (ListUtils.size(systemItems) > 0) {
            selectedItems.add(new AppSelection(100, getResources().getString(R.string.system_app), "", null));
            for (AppInfo2 item : systemItems) {
                selectedItems.add(new AppSelection(200, "", "", item));
            }
        }
        if (ListUtils.size(otherApps) > 0) {
            // Whatever no earlier section claimed is listed last under general.
            selectedItems.add(new AppSelection(100, getResources().getString(R.string.general), "", null));
            for (AppInfo2 item : otherApps) {
                AppSelection selection = new AppSelection(200, "", "", item);
                // Only general rows carry a separator, their sort key; the other sections pass
                // none.
                selection.setSeparator(item.getSortKey());
                selectedItems.add(selection);
            }
        }
        adapter.setItems(selectedItems);
        fastScroller.setItems(selectedItems);
        // The empty view shows only when no section, header or feature row was produced at all.
        emptyView.setVisibility((ListUtils.size(selectedItems) == 0) ? View.VISIBLE : View.GONE);
    }

    // Moves the apps whose package is in the given array out of the list; empty when no packages are given.
    private List<AppInfo2> filterByPackages(List<AppInfo2> list, String[] packages) {
        if (packages == null || packages.length == 0) {
            return new ArrayList<>();
        }
        List<AppInfo2> result = new ArrayList<>();
        Iterator<AppInfo2> iterator = list.iterator();
        while (iterator.hasNext()) {
            AppInfo2 app = iterator.next();
            // indexOf returning -1 means the package is not in the array.
            int index = ArrayUtils.indexOf(packages, app.getPackageName());
            if (index != -1) {
                result.add(app);
                // Removing through the iterator keeps the loop valid, where list.remove would
                // throw ConcurrentModificationException. Example: list [A, B, C] with packages {B}
                // returns [B] and leaves [A, C].
                iterator.remove();
            }
        }
        return result;
    }


    // Moves the system apps out of the list.
    private List<AppInfo2> extractSystemApps(List<AppInfo2> list) {
        List<AppInfo2> result = new ArrayList<>();
        Iterator<AppInfo2> iterator = list.iterator();
        while (iterator.hasNext()) {
            AppInfo2 app = iterator.next();
            int flags = app.getFlags();
            // Tests the FLAG_SYSTEM bit of the app's flags; on Android, updated system apps also
            // carry this bit.
            boolean system = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system) {
                result.add(app);
                iterator.remove();
            }
        }
        return result;
    }


}
