/*
 * Paywall variant for use over the lock overlay: after each resume it hides the lock view on a 150
 * ms background delay, and it empties showLockIfNeeded.
 */
package com.prisario.lock.activity;

import app.core.LockScreenManager;

import task.BackgroundTask;

public class RemoveAdsActivityExternal extends RemoveAdsActivity {

    @Override
    protected void onResume() {
        super.onResume();
        BackgroundTask.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance().hideLockView();
            }
        }, 150L);
    }

    @Override
    public void showLockIfNeeded() {
    }
}
