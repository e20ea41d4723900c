package common;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Views of the CommonBaseDialog frame layouts.
 */
public final class DialogIds {
    public static final int contentFrame = R.id.common_dialog_content_frame;
    public static final int coordinatorLayout = R.id.common_dialog_coordinator;
    public static final int containerLayout = R.id.common_dialog_container;
    public static final int bottomFrame = R.id.common_dialog_bottom_frame;
    public static final int outsideTouch = R.id.common_dialog_outside;
}
