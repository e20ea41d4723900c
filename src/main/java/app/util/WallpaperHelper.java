/*
 * Maps a lock mode and source key to a stored wallpaper name, and a wallpaper name to a drawable
 * resource. The default-mode flag selects between the number-style and pattern-style preference
 * families, and the key selects one of three slots in each. setWallpaperName writes a slot and
 * then posts WallpaperChangedEvent on EventHub. Readers combine getWallpaperName and
 * getWallpaperResource, as getWallpaperResourceFor does.
 */
package app.util;

import android.text.TextUtils;

import applocker.password.safe.fingerprint.locker.R;

import bus.EventHub;
import app.event.WallpaperChangedEvent;

public class WallpaperHelper {

    // ==========================================
    //  主要逻辑 (Main Logic)
    // ==========================================

    /**
     * 获取当前正在使用的壁纸名称
     */
    public static String getCurrentWallpaperName() {
        // In default mode the key comes from the current source name and number-style slots are
        // read. Otherwise the secondary source name is used with pattern-style slots.
        boolean isDefaultMode = false;
        String sourceKey;

        if (LockConfig.isDefaultMode()) {

            sourceKey = LockConfig.getCurrentSourceName();
            isDefaultMode = true;
        } else {
            sourceKey = LockConfig.getSecondarySourceName();
        }

        return getWallpaperName(isDefaultMode, sourceKey);
    }

    /**
     * 获取指定条件的壁纸名称
     *
     * @param isDefaultMode 是否为默认模式
     * @param sourceKey     壁纸源标识（如 "0001", "9999" 等）
     * @return 壁纸名称字符串，未设置时返回空字符串
     */
    public static String getWallpaperName(boolean isDefaultMode, String sourceKey) {
        // Only "0001", "0002" and "9999" have slots, and any other key returns the empty string.
        // equals is called on sourceKey, so a null key throws NullPointerException.
        if (isDefaultMode) {
            if (sourceKey.equals("0001")) {
                return AppLockPreferences.getInstance().getSaveNumberStyleBackground0001();
            } else if (sourceKey.equals("0002")) {
                return AppLockPreferences.getInstance().getSaveNumberStyleBackground0002();
            } else if (sourceKey.equals("9999")) {
                return AppLockPreferences.getInstance().getSaveNumberStyleBackground9999();
            }
        } else {
            if (sourceKey.equals("0001")) {
                return AppLockPreferences.getInstance().getSavePatternStyleBackground0001();
            } else if (sourceKey.equals("0002")) {
                return AppLockPreferences.getInstance().getSavePatternStyleBackground0002();
            } else if (sourceKey.equals("9999")) {
                return AppLockPreferences.getInstance().getSavePatternStyleBackground9999();
            }
        }
        return "";
    }

    /**
     * 根据壁纸名称获取对应的资源 ID
     */
    public static int getWallpaperResource(String wallpaperName) {
        // An empty or null name gives the 0003 drawable. So does any unmatched name, including
        // "0003" itself, which reaches the default branch.
        if (TextUtils.isEmpty(wallpaperName)) {
            return R.drawable.wallpaper_background_0003;
        }
        switch (wallpaperName) {
            case "0001":
                return R.drawable.wallpaper_background_0001;
            case "0002":
                return R.drawable.wallpaper_background_0002;
            case "0004":
                return R.drawable.wallpaper_background_0004;
            case "0005":
                return R.drawable.wallpaper_background_0005;
            case "0006":
                return R.drawable.wallpaper_background_0006;
            case "0007":
                return R.drawable.wallpaper_background_0007;
            case "0008":
                return R.drawable.wallpaper_background_0008;
            case "0009":
                return R.drawable.wallpaper_background_0009;
            case "0010":
                return R.drawable.wallpaper_background_0010;
            case "0011":
                return R.drawable.wallpaper_background_0011;
            case "0012":
                return R.drawable.wallpaper_background_0012;
            case "0013":
                return R.drawable.wallpaper_background_0013;
            case "0014":
                return R.drawable.wallpaper_background_0014;
            case "0015":
                return R.drawable.wallpaper_background_0015;
            case "0016":
                return R.drawable.wallpaper_background_0016;
            case "0017":
                return R.drawable.wallpaper_background_0017;
            case "0018":
                return R.drawable.wallpaper_background_0018;
            case "0019":
                return R.drawable.wallpaper_background_0019;
            case "0020":
                return R.drawable.wallpaper_background_0020;
            case "0021":
                return R.drawable.wallpaper_background_0021;
            case "0022":
                return R.drawable.wallpaper_background_0022;
            case "0023":
                return R.drawable.wallpaper_background_0023;
            case "0024":
                return R.drawable.wallpaper_background_0024;
            case "0025":
                return R.drawable.wallpaper_background_0025;
            case "0026":
                return R.drawable.wallpaper_background_0026;
            case "0027":
                return R.drawable.wallpaper_background_0027;
            case "0028":
                return R.drawable.wallpaper_background_0028;
            case "0029":
                return R.drawable.wallpaper_background_0029;
            case "0030":
                return R.drawable.wallpaper_background_0030;
            default:
                return R.drawable.wallpaper_background_0003;
        }
    }

    /**
     * 根据条件直接获取对应的壁纸资源 ID
     */
    public static int getWallpaperResourceFor(boolean isDefaultMode, String sourceKey) {
        // Example: (true, "0002") reads the number-style 0002 slot. A stored "0015" yields
        // wallpaper_background_0015, while an unset slot yields "" and then the 0003 drawable.
        String name = getWallpaperName(isDefaultMode, sourceKey);
        return getWallpaperResource(name);
    }

    /**
     * 设置壁纸名称
     *
     * @param isDefaultMode 是否为默认模式
     * @param sourceKey     壁纸源标识
     * @param wallpaperName 壁纸名称
     */
    public static void setWallpaperName(boolean isDefaultMode, String sourceKey, String wallpaperName) {
        // Compares with the constant first, so a null or unknown key writes no slot. The change
        // event below is still posted in that case.
        if (isDefaultMode) {
            if ("0001".equals(sourceKey)) {
                AppLockPreferences.getInstance().setSaveNumberStyleBackground0001(wallpaperName);
            }
            if ("0002".equals(sourceKey)) {
                AppLockPreferences.getInstance().setSaveNumberStyleBackground0002(wallpaperName);
            }
            if ("9999".equals(sourceKey)) {
                AppLockPreferences.getInstance().setSaveNumberStyleBackground9999(wallpaperName);
            }
        } else {
            if ("0001".equals(sourceKey)) {
                AppLockPreferences.getInstance().setSavePatternStyleBackground0001(wallpaperName);
            }
            if ("0002".equals(sourceKey)) {
                AppLockPreferences.getInstance().setSavePatternStyleBackground0002(wallpaperName);
            }
            if ("9999".equals(sourceKey)) {
                AppLockPreferences.getInstance().setSavePatternStyleBackground9999(wallpaperName);
            }
        }
        // 发送壁纸更改事件
        EventHub.getInstance().post(new WallpaperChangedEvent());
    }
}
