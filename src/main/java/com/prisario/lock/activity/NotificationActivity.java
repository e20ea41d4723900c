/*
 * Screen for the notification-hiding feature. A switch toggles the preference, and a list shows
 * the notifications kept in NotificationStore. The switch flips only while notification listener
 * access is granted. Otherwise it opens the listener settings with request 100, and
 * onActivityResult checks access again a second later. Tapping an item removes it from the store
 * and opens its target. A NotificationChangedEvent refreshes the list and empty view.
 */
package com.prisario.lock.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.entity.NotificationInfo;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.view.button.SwitchButton;

import bus.EventHub;

import event.AppLaunchEvent;
import event.NotificationChangedEvent;

import app.listener.NotificationClickListener;

import app.core.AppLockManager;

import util.MainHandler;
import util.ListUtils;

import app.util.AppLockUtils;
import app.util.AppLockPreferences;

import app.lock.ui2.NotificationAdapter;

import notification.NotificationStore;

import org.greenrobot.eventbus.Subscribe;

public class NotificationActivity extends BaseLockActivity implements View.OnClickListener, NotificationClickListener {
    private SwitchButton switchButton;
    private NotificationAdapter adapter;
    private View emptyView;
    private PackageManager packageManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationActivity.class));
    }

    /**
     * The empty view is shown when NotificationStore holds no notifications, and hidden otherwise.
     */
    private void updateEmptyState() {
        emptyView.setVisibility(ListUtils.size(NotificationStore.notifications) == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position, NotificationInfo entity) {
        if (entity == null) {
            return;
        }
        adapter.notifyItemRemoved(NotificationStore.notifications.indexOf(entity));
        NotificationStore.remove(entity);
        updateEmptyState();
        try {
            // The target package is passed to monitorPackage before anything is opened.
            AppLockManager.getInstance().monitorPackage(entity.getPackageName());
            PendingIntent intent = entity.getPendingIntent();
            if (intent != null) {
                intent.send();
            } else {
                String action = entity.getIntentUri();
                Intent intent1;
                if (TextUtils.isEmpty(action)) {
                    intent1 = packageManager.getLaunchIntentForPackage(entity.getPackageName());
                } else {
                    intent1 = Intent.parseUri(action, 0);
                }
                // NEW_TASK puts the opened app in its own task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            AppLockManager.getInstance().setScreenLocked(false);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppLockUtils.isNotificationListenerEnabled(NotificationActivity.this)) {
                        switchButton.setChecked(true, true);
                        AppLockPreferences.getInstance().setHideNotificationEnable(true);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_button) {
            if (AppLockUtils.isNotificationListenerEnabled(this)) {
                switchButton.setChecked(!switchButton.isChecked(), true);
                AppLockPreferences.getInstance().setHideNotificationEnable(switchButton.isChecked());
                if (switchButton.isChecked()) {
                    EventHub.getInstance().post(new AppLaunchEvent());
                }
            } else {
                AppLockUtils.openNotificationListenerSettings(this, 100);
            }
        }
    }

    @Subscribe
    public void onEvent(NotificationChangedEvent event) {
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        packageManager = getPackageManager();

        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this,
                R.string.notification_protected);
        switchButton = findViewById(R.id.switch_button);
        switchButton.setChecked(AppLockPreferences.getInstance().isHideNotificationEnable(), false);
        switchButton.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this);
        adapter.setNotificationInfo(this);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.layout_empty);
        updateEmptyState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }
}
