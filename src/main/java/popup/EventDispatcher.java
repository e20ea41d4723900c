package popup;

import android.graphics.drawable.Drawable;

/**
 * App-wide popup style chosen by the main screen: background drawable and text colour.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private Drawable popupBackground;
    private int popupTextColor;

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void setPopupBackground(Drawable background) {
        this.popupBackground = background;
    }

    public void setPopupTextColor(int color) {
        this.popupTextColor = color;
    }
}
