/*
 * Accessibility service whose lifetime drives the app-lock monitor. Creation starts
 * AppLockManager's monitor, destruction stops it, and every accessibility event asks the monitor
 * to refresh. The static helpers report whether any enabled accessibility service belongs to this
 * app, so callers can tell whether the service has been switched on.
 */
package com.prisario.lock.module.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

import app.core.AppLockManager;

import util.AppContextHolder;
import util.Logger;

public class CustomAccessibilityService extends AccessibilityService {

    public static boolean isServiceEnabled() {
        return isAccessibilityEnabled(AppContextHolder.getInstance().getContext());
    }

    /**
     * 检测自定义服务是否已经开启了
     *
     * @param context Context
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, so the check does
        // not depend on the type this service declares.
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager.getEnabledAccessibilityServiceList(
                        AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : accessibilityServices) {
            String id = info.getId();
            // Service ids take the form package/class, so a substring match on the package name
            // finds this app's service. The first match returns true, and an empty list returns
            // false.
            if (id.contains(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every event, whatever its type, only triggers a monitor refresh; the event itself is not
     * inspected.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        AppLockManager.getInstance().refreshMonitor();
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("LockerLog", "无障碍服务开启");
        AppLockManager.getInstance().startMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("LockerLog", "无障碍服务停止");
        AppLockManager.getInstance().stopMonitor();
    }
}
