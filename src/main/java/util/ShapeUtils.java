package util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Plain colour shapes built in code: rounded rectangles and pressed-state selectors.
 */
public class ShapeUtils {

    /** A rounded rectangle of one colour. */
    public static Drawable createRoundRectDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** Rounded selector: normalColor, and pressedColor while pressed. */
    public static Drawable createSelector(int normalColor, int pressedColor, float radius) {
        return createStates(createRoundRectDrawable(radius, normalColor), createRoundRectDrawable(radius, pressedColor));
    }

    /** Square-cornered selector (list rows): normalColor, and pressedColor while pressed. */
    public static Drawable createDrawable(int normalColor, int pressedColor) {
        return createStates(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /**
     * A rounded button background in color; while pressed the overlay colour (e.g. translucent
     * white) is laid over it.
     */
    public static Drawable createBackground(int color, int pressedOverlay, float radius) {
        Drawable pressed = new LayerDrawable(new Drawable[]{
                createRoundRectDrawable(radius, color), createRoundRectDrawable(radius, pressedOverlay)});
        return createStates(createRoundRectDrawable(radius, color), pressed);
    }

    private static Drawable createStates(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }
}
