/*
 * Applies theme colors to the plain key style: color depth, text color and click style in the
 * constructor, and the indicator color tinted onto the insert and empty markers on each request.
 * Key text is always white, whatever text color the theme sets.
 */
package app.keyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import applocker.password.safe.fingerprint.locker.R;

import app.model.BaseResourceEntity;

public class PlainKeyView extends lockstyle.PlainKeyStyle {

    private final BaseResourceEntity settings;

    public PlainKeyView(Context context, BaseResourceEntity settings) {
        super(context);
        this.settings = settings;
        setColorDepth(settings.getColorDepth());
        // Color.parseColor throws IllegalArgumentException on a string it does not recognise, so a
        // theme with a bad text color fails while the view is built.
        setThemeColor(Color.parseColor(settings.getTextColor()));
        setClickStyle(settings.getClick());
    }

    @Override
    public Drawable getInsertDrawable() {
        // The indicator color is parsed again on every call, so a change to the settings object
        // shows up the next time the drawable is fetched.
        Drawable d = getResDrawable(R.drawable.pu_ic_pwd_insert_color);
        androidx.core.graphics.drawable.DrawableCompat.setTint(d, Color.parseColor(settings.getIndicatorColor()));
        return d;
    }

    @Override
    public Drawable getEmptyDrawable() {
        Drawable d = getResDrawable(R.drawable.pu_ic_pwd_empty_color);
        androidx.core.graphics.drawable.DrawableCompat.setTint(d, Color.parseColor(settings.getIndicatorColor()));
        return d;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

}
