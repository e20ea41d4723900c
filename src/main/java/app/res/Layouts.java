package app.res;

import applocker.password.safe.fingerprint.locker.R;

public final class Layouts {
    public static final int fileInfoDialog = R.layout.dialog_file_info;
    public static final int appSizeDialog = R.layout.dialog_app_size;
    public static final int hintDialog = R.layout.dialog_hint;
}
