/*
 * Reacts to the sync status broadcast only when the sync entry is locked. If sync is enabled, it
 * toggles master sync, marks sync as paused and shows the lock screen for that entry. If sync is
 * disabled, it turns sync back on. A null action, or any other action, is ignored.
 */
package com.prisario.lock.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppLockManager;
import app.core.LockScreenManager;
import app.core.SyncSettings;

public class CoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.android.sync.SYNC_CONN_STATUS_CHANGED":
                if (AppLockManager.getInstance().isLocked("com.prisario.alg.sync")) {
                    if (SyncSettings.getInstance().isSyncEnabled()) {
                        SyncSettings.getInstance().toggleMasterSync();
                        SyncSettings.getInstance().setSyncPaused(true);
                        LockScreenManager.getInstance().showForPackage("com.prisario.alg.sync");
                    } else {
                        SyncSettings.getInstance().setSyncEnabled(true);
                    }
                }
                break;
        }
    }
}
