package app.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.resource.ResourceConfigUpdater;
import app.util.LockConfig;
import app.util.WallpaperHelper;
import app.config.RemoteConfig;

public class ResourceEntity extends BaseResourceEntity {
    /**
     * Only the names 0001, 0002 and 9999 reach WallpaperHelper; every other name returns 0. For
     * 0001 and 0002 the flag passed is this entity's isNumberStyle, and for 9999 it is
     * LockConfig.isDefaultMode. Example: name 0002 with style "pattern" calls
     * getWallpaperResourceFor(false, "0002").
     */
    @Override
    public int getDefaultIndex() {
        boolean isNumStyle;
        if (!"0001".equals(getName()) && !"0002".equals(getName())) {
            if ("9999".equals(getName())) {
                isNumStyle = LockConfig.isDefaultMode();
            } else {
                return 0;
            }
        } else {
            isNumStyle = isNumberStyle();
        }
        return WallpaperHelper.getWallpaperResourceFor(isNumStyle, getName());
    }
    /**
     * Gives <base>number/0001/background_delete_normal.png under the default style and name. The
     * four background getters hard-code .png and ignore every format field.
     */
    public String getDeleteNormalPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("background_delete_normal");
        sb.append(".png");
        return sb.toString();
    }

    /**
     * Same layout as the normal delete background, with stem background_delete_pressed.
     */
    public String getDeletePressedPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("background_delete_pressed");
        sb.append(".png");
        return sb.toString();
    }

    public String getNumberNormalPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("background_number_normal");
        sb.append(".png");
        return sb.toString();
    }

    public String getNumberPressedPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("background_number_pressed");
        sb.append(".png");
        return sb.toString();
    }

    @Override
    public String getDefaultPath() {
        return buildFullPath();
    }

    /**
     * With the default png indicator format, this ends in indicator_checked.png. A format other
     * than png or webp leaves no extension.
     */
    public String getCheckedIndicatorPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("indicator_checked");
        sb.append(BaseResourceEntity.getFileExtension(getIndicatorFormat()));
        return sb.toString();
    }


    /**
     * Every entry uses external=false. Number style gives 17 files, or 28 when the click mode is
     * "image", and the wallpaper makes 18 or 29; any other style gives 3.
     */
    @Override
    public List<String> getResourceUrls() {
        List<String> arrayList;
        arrayList = new ArrayList<>();
        // Any style that is not number, including wallpaper style, takes the pattern branch.
        if (isNumberStyle()) {
            arrayList.add(getDeleteNormalPath(false));
            arrayList.add(getDeletePressedPath(false));
            arrayList.add(getNumberNormalPath(false));
            arrayList.add(getNumberPressedPath(false));
            arrayList.add(getCheckedIndicatorPath(false));
            arrayList.add(getUncheckedIndicatorPath(false));
            arrayList.add(getNumberPath(0, false, false));
            arrayList.add(getNumberPath(1, false, false));
            arrayList.add(getNumberPath(2, false, false));
            arrayList.add(getNumberPath(3, false, false));
            arrayList.add(getNumberPath(4, false, false));
            arrayList.add(getNumberPath(5, false, false));
            arrayList.add(getNumberPath(6, false, false));
            arrayList.add(getNumberPath(7, false, false));
            arrayList.add(getNumberPath(8, false, false));
            arrayList.add(getNumberPath(9, false, false));
            arrayList.add(getNumberDeletePath(false, false));
            // Unlike the style and type tests, this comparison is exact and case-sensitive. The
            // default click mode "background" skips the ten pressed digits and the pressed delete
            // key.
            if ("image".equals(getClick())) {
                arrayList.add(getNumberPath(0, false, true));
                arrayList.add(getNumberPath(1, false, true));
                arrayList.add(getNumberPath(2, false, true));
                arrayList.add(getNumberPath(3, false, true));
                arrayList.add(getNumberPath(4, false, true));
                arrayList.add(getNumberPath(5, false, true));
                arrayList.add(getNumberPath(6, false, true));
                arrayList.add(getNumberPath(7, false, true));
                arrayList.add(getNumberPath(8, false, true));
                arrayList.add(getNumberPath(9, false, true));
                arrayList.add(getNumberDeletePath(false, true));
            }
        } else {
            arrayList.add(getPatternNormalPath(false));
            arrayList.add(getPatternSelectedPath(false));
        }
        // Added last, whatever the style.
        arrayList.add(getWallpaperUrl(false));
        return arrayList;
    }

    /**
     * Pairs with getCheckedIndicatorPath; the file stem is indicator_uncheck.
     */
    public String getUncheckedIndicatorPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("indicator_uncheck");
        sb.append(BaseResourceEntity.getFileExtension(getIndicatorFormat()));
        return sb.toString();
    }

    /**
     * pressed chooses between the stems number_delete_pressed and number_delete; the extension
     * comes from the content format.
     */
    public String getNumberDeletePath(boolean external, boolean pressed) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append(pressed ? "number_delete_pressed" : "number_delete");
        sb.append(BaseResourceEntity.getFileExtension(getContentFormat()));
        return sb.toString();
    }

    /**
     * A digit outside 0 to 9 matches no case and leaves the stem empty, so the path ends in
     * <name>/ followed only by the extension. Example: digit 7, pressed, with the defaults gives
     * <base>number/0001/number_7_pressed.png.
     */
    public String getNumberPath(int digit, boolean external, boolean pressed) {
        String str = "";
        switch (digit) {
            case 0:
                str = pressed ? "number_0_pressed" : "number_0";
                break;
            case 1:
                str = pressed ? "number_1_pressed" : "number_1";
                break;
            case 2:
                str = pressed ? "number_2_pressed" : "number_2";
                break;
            case 3:
                str = pressed ? "number_3_pressed" : "number_3";
                break;
            case 4:
                str = pressed ? "number_4_pressed" : "number_4";
                break;
            case 5:
                str = pressed ? "number_5_pressed" : "number_5";
                break;
            case 6:
                str = pressed ? "number_6_pressed" : "number_6";
                break;
            case 7:
                str = pressed ? "number_7_pressed" : "number_7";
                break;
            case 8:
                str = pressed ? "number_8_pressed" : "number_8";
                break;
            case 9:
                str = pressed ? "number_9_pressed" : "number_9";
                break;
        }
        return getBaseUrl(external) + getStyle() + "/" + getName() + "/" + str + BaseResourceEntity.getFileExtension(getContentFormat());
    }

    /**
     * Pattern images take the content format, like the digits.
     */
    public String getPatternNormalPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("pattern_normal");
        sb.append(BaseResourceEntity.getFileExtension(getContentFormat()));
        return sb.toString();
    }

    public String getPatternSelectedPath(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("pattern_selected");
        sb.append(BaseResourceEntity.getFileExtension(getContentFormat()));
        return sb.toString();
    }


    /**
     * Unlike OriginalResourceEntity, the wallpaper sits inside the theme folder as
     * <base><style>/<name>/wallpaper<extension>, which is .webp by default.
     */
    @Override
    public String getWallpaperUrl(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        String str = "/";
        sb.append(str);
        sb.append(getName());
        sb.append(str);
        sb.append("wallpaper");
        sb.append(BaseResourceEntity.getFileExtension(getWallpaperFormat()));
        return sb.toString();
    }

    /**
     * Only a null or empty stored base triggers the fallbacks; a stored base is returned for both
     * values of external. For asset types, the fixed asset prefix takes precedence over the
     * external directory.
     */
    @Override
    public String getBaseUrl(boolean external) {
        if (TextUtils.isEmpty(super.getBaseUrl(external))) {
            if (isAssetType()) {
                return "file:///android_asset/resource/";
            }
            // External paths come from ResourceConfigUpdater.resourceDir, a different holder from
            // the one OriginalResourceEntity reads.
            if (external) {
                return ResourceConfigUpdater.resourceDir;
            }
            return RemoteConfig.getInstance().getResourceConfig().getBaseUrl();
        }
        return super.getBaseUrl(external);
    }

    @Override
    public String toString() {
        // Prints every base field except baseUrl, labelling colorDepth as wallpaperColorDepth,
        // clickMode as click, and each file format without its File infix.
        return "ResourceEntity{name='" + this.name + '\'' + ", wallpaperColorDepth='" + this.colorDepth + '\'' + ", statusColor='" + this.statusColor + '\'' + ", textColor='" + this.textColor + '\'' + ", indicatorColor='" + this.indicatorColor + '\'' + ", numberColor='" + this.numberColor + '\'' + ", lineColor='" + this.lineColor + '\'' + ", dotColor='" + this.dotColor + '\'' + ", vip='" + this.vip + '\'' + ", type='" + this.type + '\'' + ", style='" + this.style + '\'' + ", themeType='" + this.themeType + '\'' + ", shape='" + this.shape + '\'' + ", click='" + this.clickMode + '\'' + ", thumbFormat='" + this.thumbFileFormat + '\'' + ", indicatorFormat='" + this.indicatorFileFormat + '\'' + ", contentFormat='" + this.contentFileFormat + '\'' + ", wallpaperFormat='" + this.wallpaperFileFormat + '\'' + ", wallpaperSignature='" + this.wallpaperSignature + '\'' + '}';
    }
}
