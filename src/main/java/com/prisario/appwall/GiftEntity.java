package com.prisario.appwall;

/**
 * One app offered on the gift wall: its package, texts, images and whether it is installed.
 */
public class GiftEntity {
    private String packageName;
    private String title;
    private String details;
    private String iconPath;
    private String posterPath;
    private boolean posterEnabled;
    private boolean installed;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public boolean isPosterEnabled() {
        return posterEnabled;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
