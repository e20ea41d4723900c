package app.privacy;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * What PrivacyPolicyActivity shows and how: a bundled HTML asset (with a Chinese variant) or a URL
 * (likewise), the title and the page colours. Built with the chained setters.
 */
public class PrivacyPageConfig {
    public String assetFile;
    public String assetFileCn;
    public String url;
    public String urlCn;
    public String title;
    public Drawable background;
    public Drawable toolbarBackground;
    public int toolbarColor = 0xFFFFFFFF;
    public int textColor = 0xDE000000;
    public ColorStateList textColors;
    public boolean nightMode;

    public PrivacyPageConfig setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public PrivacyPageConfig setAssetFileCn(String assetFileCn) {
        this.assetFileCn = assetFileCn;
        return this;
    }

    public PrivacyPageConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPageConfig setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyPageConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Page background.
     */
    public PrivacyPageConfig setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * Toolbar background; null keeps the toolbar colour.
     */
    public PrivacyPageConfig setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public PrivacyPageConfig setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    /**
     * Title text colours; null uses setTextColor's single colour.
     */
    public PrivacyPageConfig setTextColors(ColorStateList textColors) {
        this.textColors = textColors;
        return this;
    }

    public PrivacyPageConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Night mode darkens the page behind the text.
     */
    public PrivacyPageConfig setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }
}
