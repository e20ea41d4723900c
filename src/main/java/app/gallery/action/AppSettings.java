package app.gallery.action;

/**
 * The vault gallery's current settings, read by the screens as plain statics. The persisted
 * values live in AccountManager, which fills these fields when they change.
 */
public final class AppSettings {
    /** View modes of the vault page. */
    public static final int VIEW_IMAGE = 0;
    public static final int VIEW_DATE = 1;
    public static int defaultViewMode = VIEW_DATE;
    public static int alternativeViewMode = VIEW_IMAGE;

    public static String accountId = "";
    public static int accountType;

    // Grid columns: albums, images, the add-images picker, and the two column-pick dialogs.
    public static int albumColumnCount = 3;
    public static int columnCount = 4;
    public static int gridColumnCount = 4;
    public static int pickVariantZero = 3;
    public static int pickVariantOther = 4;

    public static int albumMode;
    public static int defaultDataType;
    public static int sortOrder;
    /** 0: the media may be changed in place; otherwise through a copy. */
    public static int storageMode;

    /** Days the trash keeps items (-1 keeps them, and hides the label); the keep-days picker reads sleepTimerMinutes. */
    public static int displayMode = 30;
    public static int expireDays = 30;
    public static int sleepTimerMinutes;
    public static int autoHideSeconds = 3;
    public static int autoLockSeconds = 3;

    public static boolean showSecurityTip = true;
    public static boolean loadThumbnails = true;
    public static boolean autoReverseTopping;
    public static boolean listReversed;
    public static boolean newestLast;
    public static boolean previewFromEnd;
    public static boolean reverseList;
    public static boolean reverseOrder;
    public static boolean reverseSort;
    public static boolean scrollToBottomByDefault;
}
