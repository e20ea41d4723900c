/*
 * Skins a numeric keypad from theme settings. The constructor applies the color depth, theme color
 * and click style. The layout comes from the shape and the leftZero flag. When the settings are a
 * ResourceEntity, the key backgrounds, the delete icon and the digit images load from theme paths
 * through loadDrawable, and the click style picks a two-state pair, an alpha wrapper or the plain
 * image. Otherwise each getter falls back to the base style.
 */
package app.keyview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import applocker.password.safe.fingerprint.locker.R;

import app.model.BaseResourceEntity;
import app.model.ResourceEntity;

public class NumberKeyView extends lockstyle.NumberStyle {

    private final BaseResourceEntity settings;
    private final ResourceEntity extendedSettings;

    public NumberKeyView(Context context, BaseResourceEntity settings) {
        super(context);
        this.settings = settings;
        // extendedSettings stays null for a plain BaseResourceEntity, and every drawable getter
        // then defers to super.
        ResourceEntity extendedSettings = null;
        if (settings instanceof ResourceEntity) {
            extendedSettings = (ResourceEntity) settings;
        }
        this.extendedSettings = extendedSettings;
        setColorDepth(settings.getColorDepth());
        setThemeColor(Color.parseColor(settings.getTextColor()));
        setClickStyle(settings.getClick());
    }

    @Override
    public Drawable getInsertDrawable() {
        // The indicator drawable is tinted here with the parsed indicator color, so the theme
        // controls the filled and empty markers.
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
    public int getLayoutId() {
        // Shape is checked before leftZero, so "heart" or "triangle" ignores the zero placement.
        // For example, shape "triangle" gives the _010 layout, and an unknown shape with leftZero
        // true gives the left_zero layout.
        if (settings.getShape().equals("heart")) {
            return R.layout.pu_nubmer_lock_view_006;
        } else if (settings.getShape().equals("triangle")) {
            return R.layout.pu_nubmer_lock_view_010;
        }
        if (leftZero) {
            return R.layout.pu_nubmer_lock_view_001_left_zero;
        }
        return R.layout.pu_nubmer_lock_view_001;
    }

    @Override
    public Drawable getNormalDrawable() {
        if (extendedSettings != null) {
            // Number keys get a two-state drawable from the number key's normal and pressed
            // images.
            return createStateDrawable(loadDrawable(extendedSettings.getNumberNormalPath(true)),
                    loadDrawable(extendedSettings.getNumberPressedPath(true)));
        }
        return super.getNormalDrawable();
    }

    @Override
    public Drawable getPressedDrawable() {
        if (extendedSettings != null) {
            // The pressed slot is filled from the delete key's normal and pressed paths.
            return createStateDrawable(loadDrawable(extendedSettings.getDeleteNormalPath(true)),
                    loadDrawable(extendedSettings.getDeletePressedPath(true)));
        }
        return super.getPressedDrawable();
    }

    @Override
    public Drawable getIconDrawable() {
        if (extendedSettings != null) {
            // For "image" and "alpha" the delete icon is faded through the alpha wrapper, since it
            // has no second image; other click values use it unchanged.
            if (extendedSettings.getClick().equals("image") || extendedSettings.getClick().equals("alpha")) {
                return createAlphaDrawable(loadDrawable(extendedSettings.getNumberDeletePath(true, false)));
            }
            return loadDrawable(extendedSettings.getNumberDeletePath(true, false));
        }
        return super.getIconDrawable();
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }


    @Override
    public Drawable getDrawableAt(int position) {
        if (extendedSettings != null) {
            // Click style picks the feedback for each digit: "image" pairs the normal image with
            // its pressed variant (last argument true), "alpha" fades the single image, and
            // anything else returns the static image.
            if (extendedSettings.getClick().equals("image")) {
                return createStateDrawable(loadDrawable(extendedSettings.getNumberPath(position, true, false)),
                        loadDrawable(extendedSettings.getNumberPath(position, true, true)));
            }
            if (extendedSettings.getClick().equals("alpha")) {
                return createAlphaDrawable(loadDrawable(extendedSettings.getNumberPath(position, true, false)));
            }
            return loadDrawable(extendedSettings.getNumberPath(position, true, false));
        }
        return super.getDrawableAt(position);
    }

    // Assets are tried first for asset themes; on failure the path is read as a file.
    public Drawable loadDrawable(String filePath) {
        if (settings.getType().equals("assets")) {
            try {
                AssetManager assets = context.getResources().getAssets();
                try (InputStream ims = assets.open(filePath.replace("file:///android_asset/", ""))) {
                    return Drawable.createFromStream(ims, null);
                }
            } catch (Exception ignored) {
            }
        }
        // Reached for non-asset themes and after any asset failure; the untouched path is decoded
        // from the file system.
        return Drawable.createFromPath(filePath);
    }
}
