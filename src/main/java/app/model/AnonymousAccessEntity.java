/*
 * Holds four strings (an image path, a package name, a label and an icon) and can be serialized as
 * a whole. getDisplayLabel turns the package name into text for display. The lock manager's
 * current hint and a fixed set of pseudo package names each map to a string resource. Any other
 * package shows the stored label, and the app-name resource is used when the label is empty too.
 */
package app.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import applocker.password.safe.fingerprint.locker.R;

import app.core.AppLockManager;
import util.AppContextHolder;

import java.io.Serializable;

public class AnonymousAccessEntity implements Serializable {
    private String imagePath;
    private String packageName;
    private String label;
    private String icon;

    public String getIcon() {
        return this.icon;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * The resource branches need AppContextHolder to hold a context. Examples: packageName
     * "com.prisario.alg.sync" gives the auto_sync string; an ordinary package with label "Camera"
     * gives "Camera"; an empty package name with an empty label gives the app_locker_name string.
     */
    public String getDisplayLabel() {
        // The context is fetched before any branch, even when the stored label alone decides the
        // result.
        Context context = AppContextHolder.getInstance().getContext();
        String appName;
        // Safe null check before calling equals()
        if (!TextUtils.isEmpty(this.packageName)) {
            // The hint is compared first, so if it equals one of the fixed names below, the
            // prevent-uninstall text wins.
            if (this.packageName.equals(AppLockManager.getInstance().getHint())) {
                appName = context.getResources().getString(R.string.prevent_uninstall);
            }
            else if (this.packageName.equals("com.prisario.alg.recent")) {
                appName = context.getResources().getString(R.string.recent);
            }
            else if (this.packageName.equals("com.prisario.alg.sync")) {
                appName = context.getResources().getString(R.string.auto_sync);
            }
            else if (this.packageName.equals("com.prisario.alg.bluetooth")) {
                appName = context.getResources().getString(R.string.bluetooth);
            }
            else if (this.packageName.equals("com.prisario.alg.AppInfoPage")) {
                appName = context.getResources().getString(R.string.app_info_page);
            }
            else if (this.packageName.equals("com.prisario.alg.UsbConnection")) {
                appName = context.getResources().getString(R.string.usb_connection);
            }
            else if (this.packageName.equals("com.prisario.alg.NewAppAutoLock")) {
                appName = context.getResources().getString(R.string.new_app_auto_lock);
            }
            else {
                // 防止Label为空的情况
                if (!TextUtils.isEmpty(this.label)) {
                    // Any package not matched above, including real app packages, lands here.
                    appName = this.label;
                } else {
                    // Label为空时显示默认名称
                    appName = context.getResources().getString(R.string.app_locker_name);
                }
            }
        }
        else {
            // packageName也为空时，使用label或默认名称
            if (!TextUtils.isEmpty(this.label)) {
                appName = this.label;
            } else {
                appName = context.getResources().getString(R.string.app_locker_name);
            }
        }
        return appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Unlike the other three fields, icon is printed without quotes.
        return "AnonymousAccessEntity{imagePath='" + this.imagePath + '\'' + ", packageName='" + this.packageName + '\'' + ", label='" + this.label + '\'' + ", icon=" + this.icon + '}';
    }


}
