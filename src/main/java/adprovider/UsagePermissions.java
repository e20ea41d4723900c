package adprovider;

import android.app.Activity;

import adpolicy.AppAdProvider;

import app.util.PermissionChecker;

/**
 * Ad policy of the locker: no ads until the locker has the permissions it needs to work.
 */
public class UsagePermissions implements AppAdProvider.AdPolicy {

    @Override
    public boolean isAllowed(Activity activity) {
        return PermissionChecker.hasAllPermissions();
    }
}
