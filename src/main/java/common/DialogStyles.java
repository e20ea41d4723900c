package common;

import applocker.password.safe.fingerprint.locker.R;

public final class DialogStyles {
    public static final int defaultTheme = R.style.CommonDialogTheme;
    public static final int bottomSheetTheme = R.style.CommonBottomSheetDialogTheme;
    public static final int centerAnimation = R.style.DialogDefaultAnimation;
    public static final int bottomSheetAnimation = R.style.DialogBottomAnimation;
}
