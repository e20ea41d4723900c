package app.core;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import util.AppContextHolder;
import util.ListUtils;
import task.BackgroundTask;

/**
 * 设备管理器权限帮助类
 */
public class DeviceAdminHelper {
    private final DevicePolicyManager policyManager; // 策略管理器
    private final ComponentName adminComponent; // 组件绑定
    private final List<DevicePolicyListener> listeners; // 监听器
    private static volatile DeviceAdminHelper instance;

    /**
     * The constructor is public, so an instance made directly has its own listener list, separate
     * from getInstance().
     */
    public DeviceAdminHelper() {
        listeners = new ArrayList<>();
        policyManager = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(getContext(), DeviceAdminReceiver.class);
    }

    public static DeviceAdminHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceAdminHelper.class) {
                if (instance == null) {
                    instance = new DeviceAdminHelper();
                }
            }
        }
        return instance;
    }

    public void addListener(DevicePolicyListener listener) {
        listeners.add(listener);
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public boolean isAdminActive() {
        return policyManager.isAdminActive(adminComponent);
    }

    /**
     * Listeners run on a background task 300 ms later, not on the caller's thread, and are skipped
     * when none are registered.
     */
    public void notifyListeners() {
        if (ListUtils.size(listeners) == 0) {
            return;
        }
        BackgroundTask.postDelayed("RefreshDevicePolicy", new Runnable() {
            @Override
            public void run() {
                for (DevicePolicyListener listener : listeners) {
                    listener.onPolicyChanged();
                }
            }
        }, 300L);
    }

    public void removeListener(DevicePolicyListener listener) {
        listeners.remove(listener);
    }

    /**
     * Already-active admin returns early. Otherwise the result comes back to the activity's
     * onActivityResult with request code 30607.
     */
    public void requestAdmin(Activity context) {
        if (policyManager.isAdminActive(adminComponent)) {
            return;
        }
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        context.startActivityForResult(intent, 30607);
    }

    /**
     * Listeners are notified even when admin was not active and nothing was removed.
     */
    public void removeAdmin() {
        if (policyManager.isAdminActive(adminComponent)) {
            policyManager.removeActiveAdmin(adminComponent);
        }
        notifyListeners();
    }

    public interface DevicePolicyListener {
        void onPolicyChanged();
    }
}
