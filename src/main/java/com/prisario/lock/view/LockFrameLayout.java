/*
 * Handles back key presses on the lock screen. When recents support is available and the current
 * package equals a fixed name, a back press is swallowed with no action. Any other back press
 * opens the home screen and posts a background task that hides the lock view 300 ms later. All
 * other key events take the normal dispatch path.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.core.AppLockManager;
import app.core.LockScreenManager;

import util.DeviceUtils;
import util.Logger;

import task.BackgroundTask;

public class LockFrameLayout extends FrameLayout {

    public LockFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockFrameLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled here; the matching back ACTION_UP goes to the parent
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug("ZhangSanLog", "返回按键按下");
            if(DeviceUtils.isRecentsSupported()&& "com.prisario.alg.recent".equals(AppLockManager.getInstance().getCurrentPackage())){
                return true;
            }
            // back on the lock screen goes to the launcher, then the lock view is hidden
            Intent intentMain = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is required to start an activity when the view's context is not an
            // Activity.
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.addCategory(Intent.CATEGORY_HOME);
            getContext().startActivity(intentMain);
            // The lock view is hidden 300 ms after the home intent is sent, not right away.
            BackgroundTask.postDelayed("LockKeycodeBackDown", new Runnable() {
                @Override
                public void run() {
                    LockScreenManager.getInstance().hideLockView();
                }
            }, 300L);
            // Consuming the event keeps the parent from handling back as well.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
