/*
 * Plain model for one menu row, built through static factories. The popup reads its title, icon
 * and the checked, arrow, disabled and enabled flags to choose the row's look and whether a click
 * is handled.
 */
package app.menu;

public class MenuItem2 {
    private boolean checked;
    private boolean disabled;
    /**
     * Rows start enabled. A click is handled only when disabled is false and enabled is true.
     */
    private boolean enabled = true;
    private int iconRes;
    private boolean showArrow;
    private String title;
    private int titleRes;

    public String getTitle() {
        return this.title;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isShowArrow() {
        return this.showArrow;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets only titleRes; iconRes stays 0, so the popup hides the icon view.
     */
    public static MenuItem2 ofIcon(int titleRes) {
        return ofTitle(titleRes, null);
    }

    public static MenuItem2 ofCheckedIcon(int titleRes) {
        MenuItem2 menuItem = ofIcon(titleRes);
        menuItem.checked = true;
        return menuItem;
    }

    public static MenuItem2 ofIconAndTitle(int iconRes, int titleRes) {
        MenuItem2 menuItem = new MenuItem2();
        menuItem.iconRes = iconRes;
        menuItem.titleRes = titleRes;
        return menuItem;
    }

    /**
     * A non-empty title takes precedence over titleRes when the popup resolves the row text.
     */
    public static MenuItem2 ofTitle(int titleRes, String title) {
        MenuItem2 menuItem = new MenuItem2();
        menuItem.titleRes = titleRes;
        menuItem.title = title;
        return menuItem;
    }
}
