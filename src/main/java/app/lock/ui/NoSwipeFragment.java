/*
 * Reuses UnlockAppsFragment, with isSecureTab reporting false.
 */
package app.lock.ui;

public class NoSwipeFragment extends UnlockAppsFragment {
    @Override
    protected boolean isSecureTab() {
        return false;
    }
}
