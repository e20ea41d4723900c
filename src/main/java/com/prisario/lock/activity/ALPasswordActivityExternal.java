/*
 * Variant of the password screen started in a new task from any context. It never shows its own
 * lock and, 150 ms after each resume, hides the lock-screen overlay. Going back cancels a pending
 * hide and shows the overlay again.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

import app.core.LockScreenManager;

import task.BackgroundTask;

public class ALPasswordActivityExternal extends ALPasswordActivity {
    public static void start(Context context, String operation) {
        Intent intent = new Intent(context, ALPasswordActivityExternal.class);
        // A new task is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_operation", operation);
        context.startActivity(intent);
    }

    @Override
    public void showLockIfNeeded() {
    }

    @Override
    public void onBackPressed() {
        // Cancels a hide still pending, so it cannot undo the show on the next line.
        BackgroundTask.cancel("HideOverlayView");
        LockScreenManager.getInstance().showLockView();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted under a named key so that onBackPressed can cancel it.
        BackgroundTask.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance().hideLockView();
            }
        }, 150L);
    }
}
