package resources;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Dialog styles picked by the menu styles for each mode (normal, focused, disabled).
 */
public final class Styles {
    public static final int normal = R.style.MenuDialogNormal;
    public static final int normalHighlighted = R.style.MenuDialogNormalHighlighted;
    public static final int focused = R.style.MenuDialogFocused;
    public static final int focusedWithIcon = R.style.MenuDialogFocusedWithIcon;
    public static final int focusedHighlighted = R.style.MenuDialogFocusedHighlighted;
    public static final int focusedHighlightedWithIcon = R.style.MenuDialogFocusedHighlightedWithIcon;
    public static final int disabled = R.style.MenuDialogDisabled;
    public static final int disabledHighlighted = R.style.MenuDialogDisabledHighlighted;
    public static final int legacyNormal = R.style.MenuDialogLegacyNormal;
    public static final int legacyFocused = R.style.MenuDialogLegacyFocused;
    public static final int legacyFocusedWithIcon = R.style.MenuDialogLegacyFocusedWithIcon;
    public static final int legacyDisabled = R.style.MenuDialogLegacyDisabled;
}
