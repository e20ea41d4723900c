/*
 * Base for theme resource descriptions, whose string fields are set through setters and read back
 * to build file locations. A fresh instance is a dark, number-style, net-type theme named 0001
 * with white colors, png images and a webp wallpaper. Subclasses decide the base location and the
 * file lists. This class maps formats to extensions, builds the thumbnail path from getBaseUrl,
 * and tests type, style and vip case-insensitively.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public abstract class BaseResourceEntity implements Serializable {
    protected String clickMode;
    protected String contentFileFormat;
    protected String dotColor;
    protected String indicatorColor;
    protected String indicatorFileFormat;
    protected String lineColor;
    protected String name;
    protected String numberColor;
    protected String shape;
    protected String statusColor;
    protected String style;
    protected String textColor;
    protected String themeType;
    protected String thumbFileFormat;
    protected String type;
    protected String vip;
    protected String baseUrl;
    protected String colorDepth;
    protected String wallpaperFileFormat;
    protected String wallpaperSignature;

    /**
     * Every field except baseUrl and wallpaperSignature gets a default here; those two stay null.
     * The colors are eight-digit hex strings. vip holds the string "false", so isVip is false
     * until setVip("true").
     */
    public BaseResourceEntity() {
        this.name = "0001";
        this.colorDepth = "dark";
        this.statusColor = "#FFFFFFFF";
        this.textColor = "#FFFFFFFF";
        this.indicatorColor = "#FFFFFFFF";
        this.numberColor = "#FFFFFFFF";
        this.lineColor = "#FFFFFFFF";
        this.dotColor = "#FFFFFFFF";
        this.vip = "false";
        this.type = "net";
        this.style = "number";
        this.themeType = "Color";
        this.shape = "normal";
        this.clickMode = "background";
        this.thumbFileFormat = "png";
        this.indicatorFileFormat = "png";
        this.contentFileFormat = "png";
        this.wallpaperFileFormat = "webp";
    }

    /**
     * Maps a format name by exact, case-sensitive match: "png" gives ".png", "webp" gives ".webp",
     * and anything else, such as "PNG" or "jpg", gives an empty string, so the path ends at the
     * bare name. fileFormat must be non-null, since both hashCode and the string switch
     * dereference it.
     */
    public static String getFileExtension(String fileFormat) {
        // 使用字符串哈希值的 switch 语句
        fileFormat.hashCode();
        switch (fileFormat){
            case "png":
                return ".png";
            case "webp":
                return ".webp";
            default:
                return "";
        }
    }

    /**
     * Subclasses supply these four. When no base URL is stored, their external flag chooses
     * between a stored resource directory (true) and the remote config base URL (false).
     */
    public abstract int getDefaultIndex();

    public abstract String getDefaultPath();

    public abstract List<String> getResourceUrls();

    public abstract String getWallpaperUrl(boolean external);

    /**
     * Ignores external and returns the stored value, which is null until setBasePath runs. Both
     * subclasses override this to fall back when the value is empty.
     */
    public String getBaseUrl(boolean external) {
        return this.baseUrl;
    }

    public String getClick() {
        return this.clickMode;
    }

    public String getContentFormat() {
        return this.contentFileFormat;
    }

    public String getDotColor() {
        return this.dotColor;
    }

    public String getIndicatorColor() {
        return this.indicatorColor;
    }

    public String getIndicatorFormat() {
        return this.indicatorFileFormat;
    }

    public String getLineColor() {
        return this.lineColor;
    }

    public String getName() {
        return this.name;
    }

    public String getNumberColor() {
        return this.numberColor;
    }

    public String getShape() {
        return this.shape;
    }

    public String getStatusColor() {
        return this.statusColor;
    }

    public String getStyle() {
        return this.style;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public String getThemeType() {
        return this.themeType;
    }

    public String getThumbFormat() {
        return this.thumbFileFormat;
    }

    public String getType() {
        return this.type;
    }

    public String getVip() {
        return this.vip;
    }

    public String getColorDepth() {
        return this.colorDepth;
    }

    public String getWallpaperFormat() {
        return this.wallpaperFileFormat;
    }

    public String getWallpaperSignature() {
        return this.wallpaperSignature;
    }

    public String buildFullPath() {
        String suffix = getFileExtension(getThumbFormat());
        String name;
        if (isAssetType()) {
            name = "file:///android_asset/resource/" + getStyle() + "/" + getName() + getFileExtension(getThumbFormat());
        }
        else {
            // No separator goes between the base and the style, so the base must end with a slash
            // for a well-formed path.
            name = getBaseUrl(false) + getStyle() + "/" + getName() + suffix;
        }
        return name;
    }

    /**
     * Matching ignores case, so "Assets" counts too. The default type "net" matches neither assets
     * nor custom.
     */
    public boolean isAssetType() {
        return "assets".equalsIgnoreCase(getType());
    }

    public boolean isCustomType() {
        return "custom".equalsIgnoreCase(getType());
    }

    public boolean isNumberStyle() {
        return "number".equalsIgnoreCase(getStyle());
    }

    public boolean isPatternStyle() {
        return "pattern".equalsIgnoreCase(getStyle());
    }

    /**
     * Reads the field directly rather than through getVip. Only "true", in any case, counts as
     * VIP, and a null vip gives false.
     */
    public boolean isVip() {
        return "true".equalsIgnoreCase(this.vip);
    }

    public boolean isWallpaperStyle() {
        return "wallpaper".equalsIgnoreCase(getStyle());
    }

    public void setClick(String click) {
        this.clickMode = click;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFileFormat = contentFormat;
    }

    public void setDotColor(String dotColor) {
        this.dotColor = dotColor;
    }

    public void setIndicatorColor(String indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setIndicatorFormat(String indicatorFormat) {
        this.indicatorFileFormat = indicatorFormat;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberColor(String numberColor) {
        this.numberColor = numberColor;
    }

    /**
     * Stores the prefix that getBaseUrl returns. A null or empty value lets subclasses use their
     * own fallback.
     */
    public void setBasePath(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setThumbFormat(String thumbFormat) {
        this.thumbFileFormat = thumbFormat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setColorDepth(String wallpaperColorDepth) {
        this.colorDepth = wallpaperColorDepth;
    }

    public void setWallpaperFormat(String wallpaperFormat) {
        this.wallpaperFileFormat = wallpaperFormat;
    }

    public void setWallpaperSignature(String wallpaperSignature) {
        this.wallpaperSignature = wallpaperSignature;
    }


}
