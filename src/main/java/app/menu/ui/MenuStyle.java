/*
 * Base style for menu dialogs. It tracks a mode, an icon flag and a highlight flag, derives a
 * Styles value from them, and applies buttons and dialog flags to DialogBuilder params. applyStyle
 * first writes the flags, then calls the handler for the current mode: 0, 1 and 2 select the
 * normal, focused and disabled handlers, which subclasses fill in. setMode and setHighlighted
 * recompute the resolved value at once; code that changes hasIcon directly must call
 * updateResolvedColor itself, as the subclass constructors do.
 */
package app.menu.ui;

import android.content.Context;

import app.dialog3.DialogBuilder;

import resources.Styles;

public class MenuStyle {

    /**
     * Only 0, 1 and 2 have meaning; any other value makes applyStyle apply just the flags and
     * leaves resolvedColor as it was.
     */
    protected int mode = 0;

    protected boolean hasIcon;

    /**
     * Holds one of the Styles constants chosen by updateResolvedColor.
     */
    protected int resolvedColor;

    protected boolean highlighted;

    protected boolean selected;

    protected boolean enabled = true;

    protected boolean visible = true;

    protected int normalColor;

    protected int pressedColor;

    // Null leaves the params' own value.
    protected Boolean cancelable;

    protected Boolean canceledOnTouchOutside;

    // A centred dialog instead of a bottom sheet.
    protected boolean dialogTheme;

    // An alert is not closed by an outside touch.
    protected boolean alertTheme;

    /**
     * Copies every field, including the already resolved value, so the copy needs no
     * updateResolvedColor call.
     */
    public void copyFrom(MenuStyle src) {
        this.mode = src.mode;
        this.hasIcon = src.hasIcon;
        this.resolvedColor = src.resolvedColor;
        this.selected = src.selected;
        this.enabled = src.enabled;
        this.visible = src.visible;
        this.normalColor = src.normalColor;
        this.pressedColor = src.pressedColor;
        this.highlighted = src.highlighted;
        this.cancelable = src.cancelable;
        this.canceledOnTouchOutside = src.canceledOnTouchOutside;
        this.dialogTheme = src.dialogTheme;
        this.alertTheme = src.alertTheme;
    }

    public int getResolvedColor() {
        return resolvedColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public MenuStyle setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public void applyStyle(Context context, DialogBuilder.DialogParams params) {
        applyFlags(params);
        if (mode == 0) {
            applyNormal(context, params);
        } else if (mode == 1) {
            applyFocused(context, params);
        } else if (mode == 2) {
            applyDisabled(context, params);
        }
    }

    // Must be overridden by subclasses that use this mode.
    public void applyNormal(Context context, DialogBuilder.DialogParams params) {
        throw null;
    }

    /**
     * Empty by default, so mode 1 applies only the flags unless a subclass overrides this.
     */
    public void applyFocused(Context context, DialogBuilder.DialogParams params) {

    }

    // Must be overridden by subclasses that use this mode.
    public void applyDisabled(Context context, DialogBuilder.DialogParams params) {
        throw null;
    }

    public MenuStyle setMode(int mode) {
        this.mode = mode;
        updateResolvedColor();
        return this;
    }

    /**
     * Example: mode 1, highlighted and with an icon gives focusedHighlightedWithIcon. hasIcon is
     * read only in mode 1.
     */
    public void updateResolvedColor() {
        if (mode == 0) {
            resolvedColor = isHighlighted() ? Styles.normalHighlighted : Styles.normal;
        } else if (mode == 1) {
            if (isHighlighted()) {
                resolvedColor = hasIcon ? Styles.focusedHighlightedWithIcon : Styles.focusedHighlighted;
            } else {
                resolvedColor = hasIcon ? Styles.focusedWithIcon : Styles.focused;
            }
        } else if (mode == 2) {
            resolvedColor = isHighlighted() ? Styles.disabledHighlighted : Styles.disabled;
        }
    }

    /**
     * alertTheme is checked after canceledOnTouchOutside, so an alert always ends up not closable
     * by an outside touch, even if that flag was set to true.
     */
    private void applyFlags(DialogBuilder.DialogParams params) {
        if (dialogTheme) {
            params.bottomSheet = false;
            params.width = -10;
        }
        if (cancelable != null) {
            params.cancelable = cancelable;
        }
        if (canceledOnTouchOutside != null) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
        }
        if (alertTheme) {
            params.canceledOnTouchOutside = false;
        }
    }

    public MenuStyle enable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Once set, the override cannot be cleared back to null through this setter.
     */
    public MenuStyle setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MenuStyle setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public MenuStyle setDialogTheme(boolean dialogTheme) {
        this.dialogTheme = dialogTheme;
        return this;
    }

    public MenuStyle setAlertTheme(boolean alertTheme) {
        this.alertTheme = alertTheme;
        return this;
    }

    /**
     * Recomputes resolvedColor at once, so it follows the new highlight state.
     */
    public MenuStyle setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        updateResolvedColor();
        return this;
    }

}
