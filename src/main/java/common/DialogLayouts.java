package common;

import applocker.password.safe.fingerprint.locker.R;

public final class DialogLayouts {
    public static final int bottomSheet = R.layout.common_dialog_bottom_sheet;
    public static final int centerDialog = R.layout.common_dialog_center;
}
