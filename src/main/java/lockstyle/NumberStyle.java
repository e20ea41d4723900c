package lockstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Look of the digit keypad (NumberLockView) and of the input dots (NumberPasswordView). The base
 * draws round keys and digits in the theme colour; theme key views override single slots.
 */
public class NumberStyle {
    protected final Context context;
    /** Key layout with zero left of the backspace key instead of in the middle. */
    protected boolean leftZero;
    protected String colorDepth = "dark";
    protected int themeColor = Color.WHITE;
    /** "background": the key images react to touches; "alpha"/"image": the digit images do. */
    protected String clickStyle = "background";
    protected boolean fingerprintEnabled;

    public NumberStyle(Context context) {
        this.context = context;
    }

    public void setColorDepth(String colorDepth) {
        if (colorDepth != null) {
            this.colorDepth = colorDepth;
        }
    }

    /** "light" styles have dark content over a light wallpaper. */
    public String getColorDepth() {
        return colorDepth;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setClickStyle(String clickStyle) {
        if ("alpha".equals(clickStyle) || "image".equals(clickStyle) || "background".equals(clickStyle)) {
            this.clickStyle = clickStyle;
        }
    }

    public void setFingerprintEnabled(boolean enabled) {
        this.fingerprintEnabled = enabled;
    }

    public int getLayoutId() {
        return leftZero ? R.layout.pu_nubmer_lock_view_001_left_zero : R.layout.pu_nubmer_lock_view_001;
    }

    public String getStyleType() {
        return clickStyle;
    }

    /** Tint for the digit images, or -1 for none. */
    public int getNumberColor() {
        return -1;
    }

    public int getTextColor() {
        return themeColor;
    }

    /** Image of the extra key left of zero: the fingerprint key when fingerprints are on. */
    public Drawable getNumberXImage() {
        if (!fingerprintEnabled) {
            return null;
        }
        Drawable drawable = getResDrawable(R.drawable.pu_ic_fingerprint);
        DrawableCompat.setTint(drawable, getTextColor());
        return drawable;
    }

    /** Background of each digit key. */
    public Drawable getNormalDrawable() {
        return createStateDrawable(createCircle(0x33000000 | (getTextColor() & 0xFFFFFF)),
                createCircle(0x66000000 | (getTextColor() & 0xFFFFFF)));
    }

    /** Image of the backspace key in the "background" style. */
    public Drawable getPressedDrawable() {
        return createStateDrawable(null, createCircle(0x33000000 | (getTextColor() & 0xFFFFFF)));
    }

    /** Backspace icon in the "alpha"/"image" styles; null shows the text label instead. */
    public Drawable getIconDrawable() {
        return null;
    }

    public String getBackspaceLabel() {
        return context.getString(R.string.pu_delete);
    }

    /** Label of the backspace key while nothing is typed; empty keeps the backspace label. */
    public String getEmptyInputLabel() {
        return "";
    }

    /** Image of a digit 0..9. */
    public Drawable getDrawableAt(int digit) {
        Drawable digitDrawable = new DigitDrawable(String.valueOf(digit), getTextColor());
        return "background".equals(clickStyle) ? digitDrawable : createAlphaDrawable(digitDrawable);
    }

    /** Line under each input dot; null hides it. */
    public Drawable getIndicatorLine() {
        return null;
    }

    /** Input dot of a typed digit. */
    public Drawable getInsertDrawable() {
        Drawable drawable = getResDrawable(R.drawable.pu_ic_pwd_insert_color);
        DrawableCompat.setTint(drawable, getTextColor());
        return drawable;
    }

    /** Input dot of a digit not typed yet. */
    public Drawable getEmptyDrawable() {
        Drawable drawable = getResDrawable(R.drawable.pu_ic_pwd_empty_color);
        DrawableCompat.setTint(drawable, getTextColor());
        return drawable;
    }

    protected Drawable getResDrawable(int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        return drawable == null ? null : drawable.mutate();
    }

    protected Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    /** The drawable at half opacity while pressed. */
    protected Drawable createAlphaDrawable(Drawable normal) {
        if (normal == null || normal.getConstantState() == null) {
            return normal;
        }
        Drawable pressed = normal.getConstantState().newDrawable().mutate();
        pressed.setAlpha(0x80);
        return createStateDrawable(normal, pressed);
    }

    private static Drawable createCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** A digit drawn as text, scaled to the bounds. */
    private static class DigitDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        DigitDrawable(String text, int color) {
            this.text = text;
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            paint.setTextSize(bounds.height() * 0.45f);
            float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public ConstantState getConstantState() {
            final int color = paint.getColor();
            return new ConstantState() {
                @Override
                public Drawable newDrawable() {
                    return new DigitDrawable(text, color);
                }

                @Override
                public int getChangingConfigurations() {
                    return 0;
                }
            };
        }
    }
}
