/*
 * Asks for the lock again when a gallery screen returns to the foreground after a pause, but only
 * if a privacy or app lock is enabled. onStop records a monotonic timestamp. onRestart compares it
 * with the current time and shows the lock when the gap is long enough, the foreground activity is
 * this one or one of three album screens, and an account is signed in.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;

import app.gallery.action.AccountManager;
import app.gallery.action.ImageActions;

import util.AppContextHolder;

import app.util.DeviceTypeHelper;

public abstract class BasePrivacyActivity extends BasePreviewActivity {
   /**
    * Milliseconds from SystemClock.elapsedRealtime() at the last stop with a lock enabled; 0 means
    * no such stop has been recorded.
    */
   private long lastStopTime;

   @Override
   protected void onRestart() {
      super.onRestart();
      if (AccountManager.getInstance().isPrivacyLockEnabled() || AccountManager.getInstance().isAppLockEnabled()) {
         // Example: stopped at 10,000 ms and restarted at 10,300 ms gives a gap of 300, so no
         // lock; restarted at 10,800 ms gives 800, which exceeds 500, so the lock is shown.
         long currentTime = SystemClock.elapsedRealtime();
         // Ask for the lock again when coming back more than 500 ms after being stopped
         if (this.lastStopTime > 0L && currentTime - this.lastStopTime > 500L) {
            Activity topActivity = AppContextHolder.getInstance().getTopActivity();
            // Album screens are matched by the class name string: the foreground class string must
            // contain the string for one of the three album activity classes.
            if ((topActivity == this
                    || topActivity.getClass().toString().contains(AlbumImageActivity.class.toString())
                    || topActivity.getClass().toString().contains(AddressAlbumActivity.class.toString())
                    || topActivity.getClass().toString().contains(VideoAlbumActivity.class.toString()))
                        && ImageActions.isAccountSignedIn()) {
               DeviceTypeHelper.showLock(this);
            }
         }
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      if (AccountManager.getInstance().isPrivacyLockEnabled() || AccountManager.getInstance().isAppLockEnabled()) {
         // The elapsed-realtime clock is used, so changes to the wall clock do not affect the gap.
         this.lastStopTime = SystemClock.elapsedRealtime();
      }

   }
}
