/*
 * A menu style whose resolved value comes from a separate legacy style set and ignores the
 * highlighted flag. It also adds a list-dialog dispatch by mode.
 */
package app.menu.ui;

import android.content.Context;

import app.dialog3.FingerprintAuth;

import resources.Styles;

public class LegacyMenuStyle extends MenuStyle {

    @Override
    public void updateResolvedColor() {
        if (mode == 0) {
            resolvedColor = Styles.legacyNormal;
        } else if (mode == 1) {
            // Only mode 1 looks at hasIcon; a mode outside 0 to 2 leaves resolvedColor unchanged.
            resolvedColor = hasIcon ? Styles.legacyFocusedWithIcon : Styles.legacyFocused;
        } else if (mode == 2) {
            resolvedColor = Styles.legacyDisabled;
        }
    }

    /**
     * All three list handlers here have empty bodies, so this changes nothing unless a subclass
     * overrides them.
     */
    public void applyListStyle(Context context, FingerprintAuth.ListConfig params) {
        if (mode == 0) {
            applyListNormal(context, params);
        } else if (mode == 1) {
            applyListFocused(context, params);
        } else if (mode == 2) {
            applyListDisabled(context, params);
        }
    }

    public void applyListNormal(Context context, FingerprintAuth.ListConfig params) {

    }

    public void applyListFocused(Context context, FingerprintAuth.ListConfig params) {

    }

    public void applyListDisabled(Context context, FingerprintAuth.ListConfig params) {

    }

}
