package app.gallery.action;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppLockManager;
import util.AppContextHolder;

/**
 * The vault gallery's stored choices (view, sort, columns, shown details) and its account, kept in
 * the "gallery_account" preferences.
 */
public class AccountManager {
    private static AccountManager instance;
    private final SharedPreferences prefs;

    private AccountManager() {
        prefs = AppContextHolder.getInstance().getApplication().getSharedPreferences("gallery_account", Context.MODE_PRIVATE);
        // The trash keep-days, written by setDisplayMode.
        AppSettings.displayMode = AppSettings.expireDays = AppSettings.sleepTimerMinutes = prefs.getInt("display_mode", AppSettings.expireDays);
        // The image grids' columns, written by the column picker (setPickVariantOther).
        AppSettings.columnCount = AppSettings.pickVariantOther = prefs.getInt("pick_variant_other", AppSettings.pickVariantOther);
        AppSettings.pickVariantZero = prefs.getInt("pick_variant_zero", AppSettings.pickVariantZero);
        AppSettings.albumColumnCount = prefs.getInt("album_column_count", AppSettings.albumColumnCount);
        // The vault page's "set a recovery e-mail" tip shows only while none is set.
        AppSettings.showSecurityTip = getAccountName().isEmpty();
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public String getAccountId() {
        return prefs.getString("account_id", "");
    }

    public String getAccountName() {
        return prefs.getString("account_name", "");
    }

    public void setAccountName(String value) {
        prefs.edit().putString("account_name", value).apply();
        AppSettings.showSecurityTip = getAccountName().isEmpty();
    }

    /**
     * The vault is also locked while the app lock is on.
     */
    public boolean isAppLockEnabled() {
        return AppLockManager.getInstance().isEnabled();
    }

    public int getViewMode() {
        return prefs.getInt("view_mode", AppSettings.defaultViewMode);
    }

    public void setViewMode(int value) {
        prefs.edit().putInt("view_mode", value).apply();
    }

    public int getSortMode() {
        return prefs.getInt("sort_mode", 0);
    }

    public void setSortMode(int value) {
        prefs.edit().putInt("sort_mode", value).apply();
    }

    public int getAlbumSortType() {
        return prefs.getInt("album_sort_type", 0);
    }

    public void setAlbumSortType(int value) {
        prefs.edit().putInt("album_sort_type", value).apply();
    }

    public int getImageSortType() {
        return prefs.getInt("image_sort_type", 0);
    }

    public void setImageSortType(int value) {
        prefs.edit().putInt("image_sort_type", value).apply();
    }

    public int getPrivacySortType() {
        return prefs.getInt("privacy_sort_type", 1);
    }

    public void setPrivacySortType(int value) {
        prefs.edit().putInt("privacy_sort_type", value).apply();
    }

    public int getSecurityTipCloseCount() {
        return prefs.getInt("security_tip_close_count", 0);
    }

    public void setSecurityTipCloseCount(int value) {
        prefs.edit().putInt("security_tip_close_count", value).apply();
    }

    public int getAccountType() {
        return prefs.getInt("account_type", 0);
    }

    public void setAccountType(int value) {
        prefs.edit().putInt("account_type", value).apply();
    }

    public void setAlbumColumnCount(int value) {
        AppSettings.albumColumnCount = value;
        prefs.edit().putInt("album_column_count", value).apply();
    }

    public void setDisplayMode(int value) {
        prefs.edit().putInt("display_mode", value).apply();
    }

    public void setPickVariantZero(int value) {
        prefs.edit().putInt("pick_variant_zero", value).apply();
    }

    public void setPickVariantOther(int value) {
        AppSettings.columnCount = value;
        prefs.edit().putInt("pick_variant_other", value).apply();
    }

    public boolean isDescending() {
        return prefs.getBoolean("descending", true);
    }

    public void toggleDescending() {
        prefs.edit().putBoolean("descending", !isDescending()).apply();
    }

    public boolean isImageSortDesc() {
        return prefs.getBoolean("image_sort_desc", true);
    }

    public void toggleImageSortDesc() {
        prefs.edit().putBoolean("image_sort_desc", !isImageSortDesc()).apply();
    }

    public boolean isGroupedAlbum() {
        return prefs.getBoolean("grouped_album", true);
    }

    public void setGroupedAlbum(boolean value) {
        prefs.edit().putBoolean("grouped_album", value).apply();
    }

    public boolean isInPrivacy() {
        return prefs.getBoolean("in_privacy", false);
    }

    public void setInPrivacy(boolean value) {
        prefs.edit().putBoolean("in_privacy", value).apply();
    }

    public boolean isNameShown() {
        return prefs.getBoolean("name_shown", true);
    }

    public boolean isTimeShown() {
        return prefs.getBoolean("time_shown", true);
    }

    public boolean isInfoShown() {
        return prefs.getBoolean("info_shown", true);
    }

    public boolean isListMode() {
        return prefs.getBoolean("list_mode", false);
    }

    public boolean isPrivacyLockEnabled() {
        return prefs.getBoolean("privacy_lock_enabled", true);
    }
}
