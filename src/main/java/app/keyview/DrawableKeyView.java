/*
 * Builds a two-state drawable key style from a resource theme. The constructor sets the color
 * depth and the theme color, then loads the normal and selected pattern images once through
 * loadDrawable. The tint color is parsed from the line color on each request.
 */
package app.keyview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import app.model.ResourceEntity;

public class DrawableKeyView extends lockstyle.DrawableStyle {

    private final ResourceEntity settings;

    public DrawableKeyView(Context context, ResourceEntity settings) {
        super(context);
        this.settings = settings;
        setColorDepth(settings.getColorDepth());
        setThemeColor(Color.parseColor(settings.getTextColor()));
        // Both images load during construction, so the settings type and paths must already be
        // valid when the view is created.
        normalDrawable = loadDrawable(settings.getPatternNormalPath(true));
        selectedDrawable = loadDrawable(settings.getPatternSelectedPath(true));
    }

    @Override
    public int getTintColor() {
        return Color.parseColor(settings.getLineColor());
    }

    // Assets are tried first for asset themes; on failure the path is read as a file.
    public Drawable loadDrawable(String filePath) {
        if (settings.getType().equals("assets")) {
            try {
                AssetManager assets = context.getResources().getAssets();
                try (InputStream ims = assets.open(filePath.replace("file:///android_asset/", ""))) {
                    // Only a thrown exception reaches the file-path fallback below; a null
                    // returned here goes back to the caller as it is.
                    return Drawable.createFromStream(ims, null);
                }
            } catch (Exception ignored) {
            }
        }
        return Drawable.createFromPath(filePath);
    }

}
