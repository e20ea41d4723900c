package app.core;

import android.content.Intent;
import android.text.TextUtils;

import applocker.password.safe.fingerprint.locker.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bus.EventHub;
import util.AppContextHolder;
import util.ListUtils;
import database.AppDatabase;
import event.AppLaunchEvent;
import app.model.AppInfo2;
import app.monitor.LockEntry;
import app.monitor.ScreenMonitor;
import util.ToastUtils;
import app.util.AppLockPreferences;
import app.util.SettingsActivityResolver;

/**
 * 应用锁管理器
 */
public class AppLockManager implements ScreenMonitor.ScreenListener {
    private final ScreenMonitor monitor; // 前台应用监听
    private boolean enabled; // 是否启用 App Lock 功能
    private final List<String> lockedPackages; // 已加锁的应用列表
    /**
     * Despite the name, this set holds the packages that must be verified when next opened; it
     * starts as a copy of lockedPackages.
     */
    private final Set<String> unlockedPackages; // 当前打开时需要验证的应用集合
    private String currentPackage; // 最近识别到的包名
    private final List<LockEntry> timers; // 防止频繁弹锁的计时器
    private String hint; // 防卸载提示
    private long delay; // 延迟锁定时间
    /**
     * Read back from preference "save_lock_type"; relockPackage and onScreenAction only act on 1
     * and 2.
     */
    private int lockType; // 0: 立即锁定, 1: 锁屏后第一次打开暂时不加锁, 2: 锁屏后指定时间不加锁
    private static volatile AppLockManager instance;

    public AppLockManager() {
        timers = new ArrayList<>();
        monitor = new ScreenMonitor(this);
        lockedPackages = AppDatabase.getInstance().getLockedPackages();
        unlockedPackages = new HashSet<>();
        unlockedPackages.addAll(lockedPackages);
        enabled = AppLockPreferences.getInstance().isAppLockEnable();
        lockType = AppLockPreferences.getInstance().getInt("save_lock_type", 0);
        delay = AppLockPreferences.getInstance().getSaveCustomTimes();
        hint = AppLockPreferences.getInstance().getPreventUninstallPackage();
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存锁定记录
     */
    private void saveLockEntry() {
        // Keeps at most one timer per package: an existing entry is restarted with the current
        // delay, otherwise a new one is added.
        boolean find = false;
        for (LockEntry entry : timers) {
            if (entry.getPackageName().equals(currentPackage)) {
                find = true;
                entry.cancelTimer(); // 删除计时
                entry.startTimer(delay); // 开始新的计时
                break;
            }
        }
        // 无缓存记录
        if (!find) {
            // Keyed by currentPackage, not by the package passed to relockPackage.
            LockEntry entry = new LockEntry(currentPackage);
            entry.startTimer(delay); // 开始计时
            timers.add(entry);
        }
    }

    public void startMonitor() {
        monitor.start(); // 开始监听
    }

    /**
     * The settings app-info and USB screens are matched by package plus activity and use fixed
     * pseudo-package keys, so they are locked like ordinary apps.
     */
    @Override
    public void onWindowChanged(String pkg, String activity) {
        if (unlockedPackages != null && unlockedPackages.contains(pkg)) {
            currentPackage = pkg;
            LockScreenManager.getInstance().showForPackage(currentPackage);
        } else if (SettingsActivityResolver.isDetailsPackage(pkg)
                && SettingsActivityResolver.isDetailsActivity(activity)
                && unlockedPackages != null
                && unlockedPackages.contains("com.prisario.alg.AppInfoPage")) {
            // currentPackage takes the pseudo key, so relock() later removes that same key from
            // the set.
            currentPackage = "com.prisario.alg.AppInfoPage";
            LockScreenManager.getInstance().showForPackage(currentPackage);
        } else if (SettingsActivityResolver.isSettingsPackage(pkg)
                && SettingsActivityResolver.isUsbActivity(activity)
                && unlockedPackages != null
                && unlockedPackages.contains("com.prisario.alg.UsbConnection")) {
            currentPackage = "com.prisario.alg.UsbConnection";
            LockScreenManager.getInstance().showForPackage(currentPackage);
        } else {
            // Any window not needing verification hides the lock view.
            LockScreenManager.getInstance().hideLockView();
        }
    }

    /**
     * 给应用加锁
     */
    public void lockApp(AppInfo2 item) {
        if (item == null) {
            return;
        }
        // Duplicates are ignored, so the database insert, event and toast happen once per package.
        if (lockedPackages.contains(item.getPackageName())) {
            return;
        }
        // Both collections are updated together; the event is posted before the toast.
        if (lockedPackages.add(item.getPackageName())) {
            unlockedPackages.add(item.getPackageName());
            AppDatabase.getInstance().insert(item);
            EventHub.getInstance().post(new AppLaunchEvent());
            String message = AppContextHolder.getInstance().getContext().getResources().getString(R.string.locked) + ": " + item.getName();
            ToastUtils.show(message);
        }
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    public long getDelay() {
        return delay;
    }

    public int getLockType() {
        return lockType;
    }

    public int getLockedCount() {
        return ListUtils.size(lockedPackages);
    }

    public String getHint() {
        return hint;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMonitorActive() {
        return monitor.isRunning();
    }

    public boolean isLocked(String packageName) {
        return lockedPackages.contains(packageName);
    }

    public void refreshMonitor() {
        monitor.refresh();
    }

    /**
     * Type 1: screen on restores every locked app to the verify set, so each asks again once after
     * unlock. Screen off only flags the monitor.
     */
    public void onScreenAction(String action) {
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                if (lockType == 1) {
                    unlockedPackages.clear();
                    unlockedPackages.addAll(lockedPackages);
                    setRelockOnScreenOn(true);
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                setScreenLocked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 将某个包重新加入需要验证的集合
     */
    public void addUnlocked(String pkg) {
        unlockedPackages.add(pkg);
    }

    /**
     * 解除指定应用锁
     */
    public void unlockApp(AppInfo2 item) {
        if (item == null) {
            return;
        }
        // Returns without touching the database when the package was not locked.
        if (!lockedPackages.contains(item.getPackageName())
                || !lockedPackages.remove(item.getPackageName())) {
            return;
        }
        unlockedPackages.remove(item.getPackageName());
        AppDatabase.getInstance().delete(item);
        String message = AppContextHolder.getInstance().getContext().getResources().getString(R.string.unlocked) + ": " + item.getName();
        ToastUtils.show(message);
    }

    /**
     * 设置开关并持久化
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        AppLockPreferences.getInstance().setAppLockEnable(enabled);
    }

    /**
     * Not persisted here, unlike setEnabled and setLockType.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void monitorPackage(String packageName) {
        monitor.watchPackage(packageName);
    }

    /**
     * 验证通过后按锁定方式放行当前应用
     */
    public void relock() {
        relockPackage(currentPackage);
    }

    /**
     * 验证通过后按锁定方式放行指定应用
     */
    public void relockPackage(String packageName) {
        // Type 0 leaves the package in the verify set, so it asks on every open.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Type 1 lets the package through until the next screen on.
        if (lockType == 1) {
            // 锁屏后第一次打开暂时不加锁
            unlockedPackages.remove(packageName);
        } else if (lockType == 2) {
            // 锁屏后指定时间不加锁
            unlockedPackages.remove(packageName);
            // Type 2 lets it through until its timer, restarted with delay, runs out.
            saveLockEntry();
        }
    }

    public void setScreenLocked(boolean screenLocked) {
        monitor.setScreenLocked(screenLocked);
    }

    /**
     * Changing type resets every timer and puts all locked apps back into the verify set, so
     * nothing stays let through under the old rule.
     */
    public void setLockType(int type) {
        this.lockType = type;
        AppLockPreferences.getInstance().putInt("save_lock_type", this.lockType);
        if (ListUtils.size(timers) > 0) {
            for (LockEntry entry : timers) {
                entry.reset();
            }
        }
        unlockedPackages.clear();
        unlockedPackages.addAll(lockedPackages);
    }

    public void setHint(String hint) {
        AppLockPreferences.getInstance().setPreventUninstallPackage(hint);
        this.hint = hint;
    }

    public void setRelockOnScreenOn(boolean mustRelockOnScreenOn) {
        monitor.setRelockOnScreenOn(mustRelockOnScreenOn);
    }

    public void stopMonitor() {
        monitor.stop();
    }
}
