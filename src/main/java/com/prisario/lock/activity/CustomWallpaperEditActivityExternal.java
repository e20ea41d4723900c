/*
 * Runs the same wallpaper editor, and its launch helpers start this class instead. Its
 * showLockIfNeeded does nothing, and each onResume posts a task tagged "HideOverlayView" that
 * hides LockScreenManager's lock view after 150 ms.
 */
package com.prisario.lock.activity;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.core.LockScreenManager;

import task.BackgroundTask;

public class CustomWallpaperEditActivityExternal extends CustomWallpaperEditActivity {

    /**
     * Hides the parent's static launcher, so callers must use this one to open this class.
     */
    public static void startWithUri(AppCompatActivity activity, Uri uri) {
        Intent intent = new Intent(activity, CustomWallpaperEditActivityExternal.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void startWithModifyName(AppCompatActivity activity, String name) {
        Intent intent = new Intent(activity, CustomWallpaperEditActivityExternal.class);
        intent.putExtra("ModifyName", name);
        activity.startActivity(intent);
    }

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
