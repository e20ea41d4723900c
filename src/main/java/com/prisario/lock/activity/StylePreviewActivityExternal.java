/*
 * Style preview launched under its own class that never runs the base lock check, hides the
 * LockScreenManager lock view 150 ms after each resume, and opens the remove-ads screen with true
 * instead of false.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.LockScreenManager;
import app.model.BaseResourceEntity;
import app.model.KeyEntry;
import task.BackgroundTask;

public class StylePreviewActivityExternal extends StylePreviewActivity {
    /**
     * Shadows the parent's static start and uses the same request code, but targets this class.
     */
    public static void start(Context context, BaseResourceEntity resourceEntity, KeyEntry colorBackgroundEntity) {
        startForResult(context, resourceEntity, colorBackgroundEntity, 20240828);

    }

    public static void startForResult(Context context, BaseResourceEntity resourceEntity, KeyEntry colorBackgroundEntity, int requestCode) {
        Intent intent = new Intent(context, StylePreviewActivityExternal.class);
        intent.putExtra("keyResourceEntity", resourceEntity);
        intent.putExtra("KeyColorBackgroundEntity", colorBackgroundEntity);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void showLockIfNeeded() {
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs 150 ms after each resume under the tag "HideOverlayView".
        BackgroundTask.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance().hideLockView();
            }
        }, 150);
    }

    @Override
    public void openRemoveAds() {
        RemoveAdsActivity.start(this, true);
    }
}
