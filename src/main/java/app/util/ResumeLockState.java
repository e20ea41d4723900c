/*
 * Tracks whether the lock must be shown again. Starting another activity clears the requirement
 * and any pending check. The requirement returns only after markNeedsCheck has been called and the
 * window then regains focus.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;

public class ResumeLockState {
    /**
     * Starts true, so a new instance requires the lock until an activity start clears it.
     */
    private boolean lockRequired = true;
    private boolean needsCheck = false;

    public boolean isLockRequired() {
        return this.lockRequired;
    }

    public void markNeedsCheck() {
        this.needsCheck = true;
    }

    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus && !this.lockRequired && this.needsCheck) {
            this.lockRequired = true;
        }
    }

    public void resetOnActivityStart(Intent intent, int requestCode, Bundle bundle) {
        this.lockRequired = false;
        this.needsCheck = false;
    }
}
