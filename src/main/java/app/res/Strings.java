package app.res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * String ids of the clean-up dialogs and the web page context menus.
 */
public final class Strings {
    public static final int ok = R.string.ok;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int exit = R.string.exit;
    public static final int exitTitle = R.string.exit_title;
    public static final int exitMessage = R.string.exit_message;
    public static final int confirmExitMessage = R.string.confirm_exit_message;
    public static final int openInNewTab = R.string.open_in_new_tab;
    public static final int openInBackground = R.string.open_in_background;
    public static final int openTraceless = R.string.open_traceless;
    public static final int copyLink = R.string.copy_link;
    public static final int copyLinkText = R.string.copy_link_text;
    public static final int downloadLink = R.string.download_link;
    public static final int viewImage = R.string.view_image;
    public static final int copyImageLink = R.string.copy_image_link;
    public static final int shareImage = R.string.share_image;
    public static final int saveImage = R.string.save_image;
    public static final int copyImage = R.string.copy_image;
    public static final int saveAllImages = R.string.save_all_images;
    public static final int quickJump = R.string.quick_jump;
    public static final int fileProviderAuthority = R.string.file_provider_authorities;
}
