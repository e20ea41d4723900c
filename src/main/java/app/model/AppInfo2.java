/*
 * Describes one installed app for listing. It holds a display name with no-break and six-per-em
 * spaces removed and ends trimmed, a sort key built from that cleaned name, the package name,
 * icon, locked flag, flag bits, rank and category. Both constructors normalise the name before
 * computing the sort key, so sorting always uses the cleaned name. Category starts as
 * AppCategory.DEFAULT.
 */
package app.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.regex.Pattern;

import util.Logger;
import app.category.AppCategory;

import app.util.AppLockUtils;

public class AppInfo2
        implements Serializable {

    // 特殊空格（不换行空格、六分之一空格）
    public static final Pattern SPACE_PATTERN = Pattern.compile("\u00a0|\u2006");

    // 当前所属
    private AppCategory category = AppCategory.DEFAULT;

    // 应用名字
    @Expose
    private String name;

    // 应用名字 拼音处理
    private String sortKey;

    // 应用包名
    @Expose
    private String packageName;

    // 应用图标
    private Drawable icon;

    // 标志位（当前锁定｜加锁）
    @Expose
    private boolean locked;

    // 标志位
    private int flags;

    /**
     * Stays 0 until setRank is called, because neither constructor sets it.
     */
    private int rank;

    /**
     * Leaves locked false and flags 0. appName must be non-null, since the space pattern is
     * matched against it.
     */
    public AppInfo2(String appName, String pkgName, Drawable drawable) {
        name = normalizeName(appName);
        // Built from the normalised name, not the raw one, so stripped spaces never affect sort
        // order.
        sortKey = AppLockUtils.convertToPinyin(name);
        packageName = pkgName;
        icon = drawable;
    }

    public AppInfo2(String appName, String pkgName, Drawable drawable, boolean locked, int flags) {
        name = normalizeName(appName);
        sortKey = AppLockUtils.convertToPinyin(name);
        packageName = pkgName;
        icon = drawable;
        this.locked = locked;
        this.flags = flags;
    }

    private String normalizeName(String appName) {
        //去掉特殊空格
        String str = SPACE_PATTERN.matcher(appName).replaceAll("").trim();
        // Logs only when Logger.enabled is set and normalisation changed the name.
        if (Logger.enabled && !str.equals(appName)) {
            Logger.debug("AppNameLog", "应用名 = " + appName);
            Logger.debug("AppNameLog", "应用名 去掉首位空格 = " + str);
        }
        return str;
    }

    public int getRank() {
        return rank;
    }

    public AppCategory getCategory() {
        return category;
    }

    public int getFlags() {
        return flags;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCategory(AppCategory Category) {
        category = Category;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
