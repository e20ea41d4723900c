package common;

import android.content.res.ColorStateList;

/**
 * View state sets for ColorStateLists, and lists for selected / normal colours. The empty set
 * matches every state, so it goes last as the fallback.
 */
public final class ColorStates {
    public static final int[] states = new int[0];
    public static final int[] defaultState = new int[0];
    public static final int[] STATE_DEFAULT = new int[0];
    public static final int[] STATE_NORMAL = new int[0];
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] activeState = {android.R.attr.state_checked};
    public static final int[] ENABLED = {android.R.attr.state_enabled};
    public static final int[] DISABLED = {-android.R.attr.state_enabled};

    /** normalColor normally, selectedColor while selected. */
    public static ColorStateList create(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_NORMAL}, new int[]{selectedColor, normalColor});
    }

    /** activeColor while selected, normalColor otherwise. */
    public static ColorStateList createColorStateList(int activeColor, int normalColor) {
        return create(normalColor, activeColor);
    }
}
