/*
 * Keeps an in-memory list of the device's launchable apps. loadApps queries PackageManager on a
 * TaskExecutor thread and drops stored database entries whose packages are no longer present. It
 * then rewrites the database with the fresh list and, on the main thread, copies it into apps and
 * splits it into lockedApps and unlockedApps using AppLockManager. Sorting puts locked apps ahead
 * of unlocked ones and orders each group with a locale Collator. The loading and reloadPending
 * flags, backed by a 5-second timeout runnable, keep one load in flight and queue a single forced
 * follow-up. Listeners are held weakly and receive onLoaded, onLoadFailed or onSorted.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import applocker.password.safe.fingerprint.locker.R;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.language.LanguageHelper;

import app.model.AppInfo2;

import util.MainHandler;
import util.ListUtils;
import util.StringUtils;
import app.util.TraceUtils;
import util.Logger;
import util.AppContextHolder;

import task.BackgroundTask;
import task.TaskExecutor;

import database.AppDatabase;

/**
 * App列表管理类
 */
public class AppListManager {

    private String[] recommendApps;                 // 推荐应用
    private String[] socialApps;                    // 社交应用
    /**
     * Rebuilt on every sort call from LanguageHelper's current locale, so a language change takes
     * effect on the next sort.
     */
    private Collator collator;
    /**
     * True from the start of a load until the main-thread result post or the 5-second
     * resetLoadingFlag, whichever comes first.
     */
    private boolean loading = false;                // 正在加载
    /**
     * Set when a forced reload arrives mid-load. The success or failure post consumes it and calls
     * loadApps(true) once, so several forced requests during one load collapse into one extra
     * load.
     */
    private boolean reloadPending = false;          // 加载完成后需重新加载
    /**
     * Filled by loadInstalledApps on the worker thread. It is copied into apps on the main thread
     * only when it is non-empty.
     */
    private final List<AppInfo2> loadedApps = new ArrayList<>();   // 加载完成的APP列表
    /**
     * Master list that lockedApps and unlockedApps partition. splitByLockState rebuilds both
     * partitions from it.
     */
    private final List<AppInfo2> apps = new ArrayList<>();
    private final List<AppInfo2> unlockedApps = new ArrayList<>();
    private final List<AppInfo2> lockedApps = new ArrayList<>();
    private volatile static AppListManager instance;
    /**
     * Weak references, so this singleton does not keep listeners reachable. Cleared references are
     * skipped during notification.
     */
    private final List<WeakReference<AppListListener>> listeners = new ArrayList<>();
    /**
     * Fallback for a worker that never starts: after 5 seconds it clears loading so later loadApps
     * calls are not blocked. The worker removes it as its first step.
     */
    private Runnable resetLoadingFlag = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }

    };

    private AppListManager() {

    }

    /**
     * Double-checked locking on the volatile field, so only one instance is ever published.
     */
    public static AppListManager getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops at the first entry with a matching package name, so duplicates beyond the first stay
     * in the list.
     */
    private void removeByPackage(List<AppInfo2> list, String pkgName) {
        Iterator<AppInfo2> iterator = list.iterator();
        while (iterator.hasNext()) {
            AppInfo2 info = iterator.next();
            if (info.getPackageName().equals(pkgName)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 移除在包集合中的列表项
     */
    private void removeInstalledPackages(List<AppInfo2> appList, List<PackageInfo> pkgList) {
        // Keeps in appList only entries with no matching package, plus entries whose package name
        // is empty. Each matched PackageInfo is also removed from pkgList, so one package cancels
        // at most one entry. For example, entries [a, b, c] against packages [a, c] leave [b].
        Iterator<AppInfo2> iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppInfo2 info = iterator.next();
            String pkgName = info.getPackageName();
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            Iterator<PackageInfo> pkgIterator = pkgList.iterator();
            while (pkgIterator.hasNext()) {
                PackageInfo pkgInfo = pkgIterator.next();
                if (pkgName.equals(pkgInfo.packageName)) {
                    iterator.remove();
                    pkgIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 移除在应用集合中的列表项
     */
    private void removeInstalledActivities(List<AppInfo2> appList, List<ResolveInfo> listResolve) {
        // Same matching as removeInstalledPackages, but keyed on each ResolveInfo's activity
        // package, so a package with two launcher activities can cancel two stored entries.
        Iterator<AppInfo2> iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppInfo2 info = iterator.next();
            String pkgName = info.getPackageName();
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            Iterator<ResolveInfo> pkgIterator = listResolve.iterator();
            while (pkgIterator.hasNext()) {
                ResolveInfo pkgInfo = pkgIterator.next();
                if (pkgName.equals(pkgInfo.activityInfo.packageName)) {
                    iterator.remove();
                    pkgIterator.remove();
                    break;
                }
            }
        }
    }

    private void splitByLockState() {
        // Rebuilds both partitions in apps' current order, so calling this right after sorting
        // apps leaves each partition sorted too.
        unlockedApps.clear();
        lockedApps.clear();
        for (AppInfo2 info : apps) {
            if (AppLockManager.getInstance().isLocked(info.getPackageName())) {
                lockedApps.add(info);
            } else {
                unlockedApps.add(info);
            }
        }
    }

    /**
     * 加载已安装且可启动的应用列表，并同步到数据库
     */
    private void loadInstalledApps() {
        // Runs on the worker thread. On API 31 and above it queries launcher activities and reads
        // flags through a separate getPackageInfo call; older versions walk getInstalledPackages.
        // Both branches skip entries with an empty label, a label equal to the package name, this
        // app's own package, or no launch intent.
        loadedApps.clear();

        PackageManager pm = getContext().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 只加载启动器中的应用
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Android 12 (API level 31) 及以上通过启动器 Intent 查询应用
            List<ResolveInfo> listResolve = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            // The sync works on a copy of listResolve, so the loop below still sees every resolved
            // activity.
            syncWithActivities(listResolve);
            for (ResolveInfo info: listResolve) {
                String name = info.loadLabel(pm).toString();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String packageName = info.activityInfo.packageName;
                // 不加载本应用
                if (StringUtils.equals(packageName, "applocker.password.safe.fingerprint.locker")) {
                    continue;
                }
                if (StringUtils.equals(name, packageName)) {
                    continue;
                }
                // 过滤没有启动入口的应用
                if (pm.getLaunchIntentForPackage(packageName) == null) {
                    continue;
                }
                // Flags start at 0 and stay 0 if getPackageInfo throws.
                AppInfo2 app = new AppInfo2(name, packageName, null, false, 0);
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
                    app.setFlags(pkgInfo.applicationInfo.flags);
                } catch (Exception ignored) {
                }
                loadedApps.add(app);
            }
        } else {
            List<PackageInfo> pkgInfoList = pm.getInstalledPackages(0);
            syncWithPackages(pkgInfoList);
            for (PackageInfo info : pkgInfoList) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                String name = applicationInfo.loadLabel(pm).toString();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String packageName = info.packageName;
                // 过滤名称与包名相同的应用
                if (StringUtils.equals(name, packageName)) {
                    continue;
                }
                // 不加载本应用
                if (StringUtils.equals(packageName, "applocker.password.safe.fingerprint.locker")) {
                    continue;
                }
                // 过滤没有启动入口的应用
                if (pm.getLaunchIntentForPackage(packageName) == null) {
                    continue;
                }
                int flag = applicationInfo.flags;
                AppInfo2 app = new AppInfo2(name, packageName, null, false, flag);
                loadedApps.add(app);
            }
        }

        // 同步App列表
        AppDatabase.getInstance().clearApps();
        AppDatabase.getInstance().saveApps(loadedApps);
        sort(loadedApps);
    }

    /**
     * 用已安装的包过滤数据库中的应用列表，移除已卸载的应用
     */
    private void syncWithPackages(List<PackageInfo> pkgList) {
        // Diffs the stored list against the installed packages. list ends up holding the
        // uninstalled entries, and removing those from malList leaves the still-installed ones.
        // applySynced posts that result to apps as an interim list until the full load replaces
        // it. An empty database returns early and posts nothing.
        if (Logger.enabled) {
            TraceUtils.begin();
        }
        List<AppInfo2> malList = AppDatabase.getInstance().getApps();
        if (ListUtils.size(malList) == 0) {
            return;
        }
        List<AppInfo2> list = new ArrayList<>(malList);
        removeInstalledPackages(list, new ArrayList<>(pkgList));
        if (Logger.enabled) {
            Logger.debug("LockerLog", "卸载 = " + ListUtils.size(list));
        }
        // 移除卸载了的应用实体
        malList.removeAll(list);
        applySynced(malList);
        if (Logger.enabled) {
            TraceUtils.end("LockerLog 数据预加载");
        }
    }

    /**
     * 用启动器中的应用过滤数据库中的应用列表，移除已卸载的应用
     */
    private void syncWithActivities(List<ResolveInfo> pkgList) {
        if (Logger.enabled) {
            TraceUtils.begin();
        }
        List<AppInfo2> malList = AppDatabase.getInstance().getApps();
        if (ListUtils.size(malList) == 0) {
            return;
        }
        List<AppInfo2> list = new ArrayList<>(malList);
        removeInstalledActivities(list, new ArrayList<>(pkgList));
        if (Logger.enabled) {
            Logger.debug("LockerLog", "卸载 = " + ListUtils.size(list));
        }
        // 移除卸载了的应用实体
        malList.removeAll(list);
        applySynced(malList);
        if (Logger.enabled) {
            TraceUtils.end("LockerLog 数据预加载");
        }
    }

    private void applySynced(final List<AppInfo2> list) {
        // Posted to the main thread, where apps is also replaced after a full load. sortApps
        // re-partitions the list after the copy.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                apps.clear();
                apps.addAll(list);
                sortApps();
            }
        });
    }

    public void sortAndNotify() {
        // Sorts and notifies synchronously. refreshSort below instead delays onSorted by 200 ms
        // through BackgroundTask under a fixed tag.
        sortApps();
        notifySorted();
    }

    /**
     * 重新排序，并延迟通知排序完成
     */
    public void refreshSort() {
        sortApps();
        BackgroundTask.postDelayed("RefreshSortTag", new Runnable() {
            @Override
            public void run() {
               notifySorted();
            }
        }, 200);
    }

    public void removeApp(String pkgName) {
        // Removes the first match from each in-memory list. loadedApps and the database are not
        // touched.
        removeByPackage(apps, pkgName);
        removeByPackage(unlockedApps, pkgName);
        removeByPackage(lockedApps, pkgName);
    }

    public void removeListener(AppListListener appListListener) {
        Iterator<WeakReference<AppListListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // Matches by reference identity and removes only the first such entry.
            if (iterator.next().get() == appListListener) {
                iterator.remove();
                break;
            }
        }
    }

    public void sortApps() {
        // Order matters: apps must be sorted before splitting so the partitions inherit the order.
        sort(apps);
        splitByLockState();
    }

    /**
     * 对数据集排序：已锁定的App排在前面，其余按名称排序
     */
    public void sort(List<AppInfo2> list) {
        // 为空时不排序
        if (ListUtils.size(list) == 0) {
            return;
        }
        // Locked apps always come before unlocked ones, and within the same lock state the
        // Collator compares sort keys. For example, a locked "Zoom" sorts before an unlocked
        // "Alarm", while two unlocked apps follow the collator order.
        collator = Collator.getInstance(LanguageHelper.getCurrentLocale());
        Comparator<AppInfo2> comparator = new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 app1, AppInfo2 app2) {
                int res1 = 0;
                if (AppLockManager.getInstance().isLocked(app1.getPackageName())) {
                    if (!AppLockManager.getInstance().isLocked(app2.getPackageName())) {
                        res1 = -1;
                    }
                } else if (AppLockManager.getInstance().isLocked(app2.getPackageName())) {
                    res1 = 1;  // app2在app1前面
                }
                if (res1 != 0) {
                    return res1;
                }
                return collator.compare(app1.getSortKey(), app2.getSortKey());
            }
        };
        // Any exception from sorting is swallowed, leaving the list in whatever order it had
        // reached.
        try {
            Collections.sort(list, comparator);
        } catch (Exception ignore) {
        }
    }

    public void addListener(AppListListener listener) {
        // Deduplicates by identity, so adding the same listener twice registers it once.
        for (WeakReference<AppListListener> reference: listeners) {
            if (reference.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public List<AppInfo2> search(String query) {
        // Case-insensitive substring match on names over apps only. An empty query returns every
        // app, and an empty apps list returns an empty result.
        List<AppInfo2> list = new ArrayList<>();
        if (ListUtils.size(apps) > 0) {
            for (AppInfo2 info : apps) {
                if (info.getName().toLowerCase().contains(query.toLowerCase())) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public List<AppInfo2> getApps() {
        return apps;
    }

    /**
     * 已锁定的App列表
     */
    public List<AppInfo2> getLockedApps() {
        return lockedApps;
    }

    /**
     * 全部App中标志位包含1的App
     */
    public List<AppInfo2> getFilteredApps() {
        return getFilteredApps("");
    }

    /**
     * 按锁定状态选取列表，返回其中标志位包含1的App
     */
    public List<AppInfo2> getFilteredApps(String lockType) {
        List<AppInfo2> list = null;
        // A null or empty lockType selects all apps, "unlock" in any case selects the unlocked
        // partition, and any other string selects the locked one. Returns null when the chosen
        // list is empty, but an empty list when it has apps and none has flag bit 1 set.
        if (TextUtils.isEmpty(lockType)) {
            list = apps;
        } else if ("unlock".equalsIgnoreCase(lockType)) {
            list = unlockedApps;
        } else {
            list = lockedApps;
        }
        if (ListUtils.size(list) == 0) {
            return null;
        }

        List<AppInfo2> resList = new ArrayList<>();
        for (AppInfo2 info : list) {
            if ((info.getFlags() & 1) != 0) {
                resList.add(info);
            }
        }
        return resList;
    }

    public List<AppInfo2> getUnlockedApps() {
        return unlockedApps;
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public String[] getRecommendApps() {
        // Read from resources once and cached, so later resource or locale changes are not
        // reflected.
        if (recommendApps == null) {
            recommendApps = getContext().getResources().getStringArray(R.array.recommend_app_info);
        }
        return recommendApps;
    }

    public String[] getSocialApps() {
        if (socialApps == null) {
            socialApps = getContext().getResources().getStringArray(R.array.social_app_info);
        }
        return socialApps;
    }

    /**
     * 加载手机上的App列表，并与数据库同步
     * @param reload 是否强制重新加载列表
     */
    public void loadApps(final boolean reload) {
        // 强制重新加载列表或者是首次加载，都需要重新获取App列表
        if (reload || ListUtils.size(apps) == 0) {
            // 正在加载时不重复加载，强制加载时标记在本次加载完成后再加载一次
            if (loading) {
                // A non-forced request during a load is dropped outright; only reload=true sets
                // reloadPending.
                if (reload) {
                    reloadPending = true;
                    Logger.debug("LockerLog", "APP数据正在加载reloadEnable置为true");
                }
                return;
            }
            // 标记正在加载
            loading = true;
            // 超时后重置加载标志
            MainHandler.getInstance().postDelayed(resetLoadingFlag, 5000);
            // 异步加载数据
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Once the worker starts, the timeout is cancelled and only the posted result
                    // clears loading.
                    MainHandler.getInstance().removeCallbacks(resetLoadingFlag);
                    try {
                        loadInstalledApps();
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result keeps the previous apps and partitions instead
                                // of wiping them, yet listeners still get onLoaded.
                                if (ListUtils.size(loadedApps) > 0) {
                                    apps.clear();
                                    apps.addAll(loadedApps);
                                    splitByLockState();
                                }
                                loading = false;
                                LockScreenManager.getInstance().refreshView();
                                for (WeakReference<AppListListener> reference: listeners) {
                                    AppListListener listener = reference.get();
                                    if (listener != null) {
                                        listener.onLoaded();
                                    }
                                }

                                // Checked after loading is cleared and listeners have run, so the
                                // follow-up call passes the loading guard and starts a fresh load.
                                if (reloadPending) {
                                    reloadPending = false;
                                    Logger.debug("LockerLog", "APP数据重新加载");
                                    // 再加载一次数据
                                    loadApps(true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // The failure path also clears loading and runs any pending reload, but it
                        // skips LockScreenManager.refreshView.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                for (WeakReference<AppListListener> reference: listeners) {
                                    AppListListener listener = reference.get();
                                    if (listener != null) {
                                        listener.onLoadFailed();
                                    }
                                }

                                if (reloadPending) {
                                    reloadPending = false;
                                    Logger.debug("LockerLog", "APP数据重新加载");
                                    // 再加载一次数据
                                    loadApps(true);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // 已有数据时直接通知加载完成
            for (WeakReference<AppListListener> reference : listeners) {
                // With apps already present and no forced reload, listeners are notified
                // synchronously on the caller's thread without any query.
                AppListListener listener = reference.get();
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        }
    }

    /**
     * 通知监听者排序完成
     */
    public void notifySorted() {
        // Listeners whose references have been cleared are skipped, not removed.
        for (WeakReference<AppListListener> reference : listeners) {
            AppListListener listener = reference.get();
            if (listener != null) {
                listener.onSorted();
            }
        }
    }

    public interface AppListListener {
        // 排序完成回调
        void onSorted();
        // 数据加载完成回调
        void onLoaded();
        // 数据加载失败回调
        void onLoadFailed();
    }

}
