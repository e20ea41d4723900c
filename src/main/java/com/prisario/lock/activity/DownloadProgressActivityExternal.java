/*
 * Runs the same download screen, with its own launcher and a preview step that opens
 * StylePreviewActivityExternal. Its showLockIfNeeded does nothing, and each onResume posts a task
 * tagged "HideOverlayView" that hides LockScreenManager's lock view after 150 ms.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.LockScreenManager;

import app.model.BaseResourceEntity;
import app.model.KeyEntry;

import task.BackgroundTask;

public class DownloadProgressActivityExternal extends DownloadProgressActivity {
    /**
     * Hides the parent's launcher, so callers must use this method to start this class, with the
     * same request code and new-task handling.
     */
    public static void startWithEntity(Context context, BaseResourceEntity entity) {
        Intent intent = new Intent(context, DownloadProgressActivityExternal.class);
        intent.putExtra("keyResourceEntity", entity);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 20240832);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void showLockIfNeeded() {

    }

    @Override
    protected void openPreview() {
        StylePreviewActivityExternal.start(this, resourceEntity, new KeyEntry());
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackgroundTask.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance().hideLockView();
            }
        }, 150);
    }
}
