package app.res;

import applocker.password.safe.fingerprint.locker.R;

public final class Drawables {
    public static final int appImageDefault = R.drawable.ic_app_image_default;
    public static final int fileImageDefault = R.drawable.ic_file_image_default;
    public static final int dialogButton = R.drawable.bg_dialog_button;
    public static final int dialogIcon = R.drawable.ic_dialog_icon;
    public static final int selectBox = R.drawable.select_box_selector;
}
