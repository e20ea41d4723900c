package app.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

import util.AppContextHolder;
import util.ListUtils;

public class SettingsActivityResolver {

    public static ResolveInfo detailsActivity;

    // true until the app details activity has been looked up once
    public static boolean queried = true;

    /**
     * The lookup runs at most once per process. The flag is cleared even when the query throws or
     * finds nothing, and later calls then use the fallback checks below.
     */
    public static void queryDetailsActivity() {
        if (queried) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                List<ResolveInfo> list = AppContextHolder.getInstance().getContext().getPackageManager().queryIntentActivities(intent, 0);
                if (ListUtils.size(list) > 0) {
                    detailsActivity = list.get(0);
                }
            } catch (Exception ignored) {
            }
        }
        queried = false;
    }

    public static boolean isDetailsActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        queryDetailsActivity();
        // A resolved details activity is matched exactly. Without one, known details activity
        // class names are matched by substring.
        if (detailsActivity != null) {
            return activityName.equals(detailsActivity.activityInfo.targetActivity);
        }
        return activityName.contains("InstalledAppDetails") || activityName.contains("ApplicationsDetailsActivity");
    }

    public static boolean isDetailsPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        queryDetailsActivity();
        // Without a resolved activity this falls back to the same two packages as
        // isSettingsPackage.
        if (detailsActivity != null) {
            return packageName.equals(detailsActivity.activityInfo.packageName);
        }
        return "com.android.settings".equals(packageName) || "com.miui.securitycenter".equals(packageName);
    }

    public static boolean isUsbActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        return activityName.contains("UsbDetailsActivity") || activityName.contains("UsbBottomChooseActivity");
    }

    public static boolean isSettingsPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return "com.android.settings".equals(packageName) || "com.miui.securitycenter".equals(packageName);
    }
}
