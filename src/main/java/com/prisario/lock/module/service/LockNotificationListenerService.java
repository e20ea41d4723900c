package com.prisario.lock.module.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.prisario.lock.entity.NotificationInfo;

import org.greenrobot.eventbus.EventBus;

import app.core.AppLockManager;
import app.util.AppLockPreferences;
import event.NotificationChangedEvent;
import notification.NotificationStore;

/**
 * Holds back the notifications of locked apps while hiding is on (NotificationActivity's switch):
 * each is removed from the shade and kept in NotificationStore for the notification screen.
 */
public class LockNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (!AppLockPreferences.getInstance().isHideNotificationEnable() || !AppLockManager.getInstance().isEnabled()
                || !AppLockManager.getInstance().isLocked(sbn.getPackageName())
                || (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return;
        }
        Bundle extras = notification.extras;
        NotificationInfo info = new NotificationInfo();
        info.setPackageName(sbn.getPackageName());
        info.setTitle(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")));
        info.setContent(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")));
        info.setTime(sbn.getPostTime());
        info.setPendingIntent(notification.contentIntent);
        NotificationStore.notifications.add(info);
        cancelNotification(sbn.getKey());
        EventBus.getDefault().post(new NotificationChangedEvent());
    }
}
