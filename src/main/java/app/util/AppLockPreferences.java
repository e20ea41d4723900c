/*
 * Reads and writes the app lock's settings in one named preference store, using the typed get and
 * put helpers inherited from BasePreferences. Each accessor pairs a fixed key with a default that
 * is returned until a value is written. Some defaults are computed at read time from other
 * components: fingerprint state, screen width, auto-start need and style config. Several keys are
 * reached through two accessor pairs. Password types interlock: setPasswordModel records the last
 * numeric main type and then calls reconcilePasswordModel, which may rewrite the secondary type so
 * it differs in kind from the current lock mode.
 */
package app.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import fingerprint.FingerprintManager;
import util.AppContextHolder;
import util.ScreenUtil;
import app.pref.BasePreferences;

/**
 * Every accessor goes through the store named in the constructor, so changing that name or any key
 * string orphans values already saved on devices.
 */
public class AppLockPreferences extends BasePreferences {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * skip the lock on the first null check.
     */
    private static volatile AppLockPreferences instance;

    /**
     * Double-checked locking creates one shared instance on first call. The constructor is also
     * public, so separately built instances exist too, and they use the same store name.
     */
    public static AppLockPreferences getInstance() {
        if (instance == null) {
            synchronized (AppLockPreferences.class) {
                if (instance == null) {
                    instance = new AppLockPreferences();
                }
            }
        }
        return instance;
    }

    public AppLockPreferences() {
        super("ShardPreference_AppLocker");
    }

    public boolean isForgetFingerprintEnable() {
        // Until a value is written, the answer follows whether FingerprintManager is currently
        // enabled, so it can change between calls; after the first write the stored value wins.
        return getBoolean("ForgetFingerprintEnable", FingerprintManager.getInstance().isEnabled());
    }

    public void setForgetFingerprintEnable(boolean enabled) {
        putBoolean("ForgetFingerprintEnable", enabled);
    }

    public boolean isAppLockEnable() {
        // Defaults to true, so app locking is on for a store that has never been written.
        return getBoolean("AppLockEnable", true);
    }

    public void setAppLockEnable(boolean enabled) {
        putBoolean("AppLockEnable", enabled);
    }

    public boolean isVoiceAlertEnable() {
        return getBoolean("VoiceAlertEnable", false);
    }

    public void setVoiceAlertEnable(boolean enabled) {
        putBoolean("VoiceAlertEnable", enabled);
    }

    public boolean isVibrateOnWarningEnable() {
        return getBoolean("VibrateOnWarningEnable", false);
    }

    public void setVibrateOnWarningEnable(boolean enabled) {
        putBoolean("VibrateOnWarningEnable", enabled);
    }

    public String getPasswordHint() {
        return getString("password_hint", "");
    }

    public void setPasswordHint(String hint) {
        putString("password_hint", hint);
    }

    public String getPreventUninstallPackage() {
        return getString("PreventUninstallPackage", "");
    }

    public void setPreventUninstallPackage(String packageName) {
        putString("PreventUninstallPackage", packageName);
    }

    public boolean isIntruderCameraTipEnable() {
        return getBoolean("IntruderCameraTipEnable", true);
    }

    public void setIntruderCameraTipEnable(boolean enabled) {
        putBoolean("IntruderCameraTipEnable", enabled);
    }

    public boolean isIntruderCameraCountTipEnable() {
        return getBoolean("IntruderCameraCountTipEnable", true);
    }

    public void setIntruderCameraCountTipEnable(boolean enabled) {
        putBoolean("IntruderCameraCountTipEnable", enabled);
    }

    public long getIntruderCameraTipTime() {
        return getLong("IntruderCameraTipTime", 0L);
    }

    public void setIntruderCameraTipTime(long time) {
        putLong("IntruderCameraTipTime", time);
    }

    public String getIntruderCameraTipPackage() {
        return getString("IntruderCameraTipPackage", "");
    }

    public void setIntruderCameraTipPackage(String packageName) {
        putString("IntruderCameraTipPackage", packageName);
    }

    /**
     * Screens 330dp wide or narrower always get false, whatever is stored. Wider screens read the
     * stored flag, which defaults to true, through getInstance() rather than through this object.
     */
    public boolean isDisplayAppLockerOnUnlock() {
        Application application = AppContextHolder.getInstance().getApplication();
        if (ScreenUtil.getScreenWidthDp(application) <= 330) {
            return false;
        }
        return getInstance().getBoolean("display_app_locker_on_unlock", true);
    }

    public void setDisplayAppLockerOnUnlock(boolean enable) {
        putBoolean("display_app_locker_on_unlock", enable);
    }

    public boolean isShuttleSoundEnable() {
        return getBoolean("ShuttleSoundEnable", true);
    }

    public void setShuttleSoundEnable(boolean enable) {
        putBoolean("ShuttleSoundEnable", enable);
    }

    public boolean isFingerprintHotEnable() {
        return getBoolean("FingerprintHotEnable", true);
    }

    public void setFingerprintHotEnable(boolean enable) {
        putBoolean("FingerprintHotEnable", enable);
    }

    public boolean isResetImageColumnEnable() {
        return getBoolean("ResetImageColumnEnable", true);
    }

    public void setResetImageColumnEnable(boolean enable) {
        putBoolean("ResetImageColumnEnable", enable);
    }

    public int getPasswordModel() {
        // Defaults to 1000, a numeric type, so a fresh store reports a numeric main password type.
        return getInt("password_model", 1000);
    }

    /**
     * Runs three steps in order: store the new main type, copy it to PasswordNumberLastModel only
     * when it is numeric, then reconcile the secondary type. Example: setting 2000 stores 2000 and
     * leaves a previously recorded 3000 as the last numeric type.
     */
    public void setPasswordModel(int passwordModel) {
        putInt("password_model", passwordModel);
        // 记录上次主密码数字密码类型
        if (passwordModel == 1000
                || passwordModel == 3000) {
            setPasswordNumberLastModel(passwordModel);
        }
        // Runs after the write so that a secondary type matching the main type in kind can be
        // switched; reconciliation takes the lock mode from LockConfig, not from this store.
        reconcilePasswordModel();
    }

    public void setPasswordModelSub(int passwordModel) {
        // Written as given with no reconciliation; only setPasswordModel triggers
        // reconcilePasswordModel.
        putInt("password_model_sub", passwordModel);
    }

    public int getPasswordModelSub() {
        // 0 means no secondary type, and reconcilePasswordModel returns at once for it.
        return getInt("password_model_sub", 0);
    }

    public int getPasswordNumberLastModel() {
        // Defaults to 1000 when no numeric type has been recorded yet.
        return getInt("PasswordNumberLastModel", 1000);
    }

    public void setPasswordNumberLastModel(int model) {
        putInt("PasswordNumberLastModel", model);
    }

    public int getAnonymousAccessNewCount() {
        return getInt("anonymous_access_new_count", 0);
    }

    public void setAnonymousAccessNewCount(int count) {
        putInt("anonymous_access_new_count", count);
    }

    /**
     * Writes the same FingerprintHotEnable key as setFingerprintHotEnable, so either setter
     * affects both readers.
     */
    public void setFingerprintHotEnabled(boolean enabled) {
        putBoolean("FingerprintHotEnable", enabled);
    }

    /**
     * Shares the FingerprintHotEnable key with isFingerprintHotEnable but defaults to false
     * instead of true. On a store where the key was never written the two disagree; after any
     * write they return the same value.
     */
    public boolean isFingerprintHotOptIn() {
        return getBoolean("FingerprintHotEnable", false);
    }

    /**
     * Converts a count stored in int form. If the long read throws, the value is read as an int,
     * the key is removed and the value is written back as a long, so the next call succeeds on the
     * first read. Example: a stored int 5 is returned as 5L and stored as 5L.
     */
    public long getSaveCustomTimes() {
        try {
            return getLong("save_custom_times", 0);
        } catch (Exception e) {
            long saveCustomTimes = getInt("save_custom_times", 0);
            SharedPreferences sharedPreferences = getPreferences();
            // If the preferences object is null the removal is skipped, but setSaveCustomTimes
            // still runs.
            if (sharedPreferences != null) {
                sharedPreferences.edit().remove("save_custom_times").apply();
            }
            setSaveCustomTimes(saveCustomTimes);
            return saveCustomTimes;
        }
    }

    public void setSaveCustomTimes(long saveCustomTimes) {
        putLong("save_custom_times", saveCustomTimes);
    }

    public int getSaveErrorTimesPhoto() {
        // Defaults to 3 when nothing is stored; AlertInIncorrectErrorTimes below uses the same
        // default.
        return getInt("save_error_times_photo", 3);
    }

    public void setSaveErrorTimesPhoto(int savePhotoErrorTimes) {
        putInt("save_error_times_photo", savePhotoErrorTimes);
    }

    public boolean isAlertInIncorrectEnable() {
        return getBoolean("AlertInIncorrectEnable", false);
    }

    public void setAlertInIncorrectEnable(boolean enable) {
        putBoolean("AlertInIncorrectEnable", enable);
    }

    public int getAlertInIncorrectErrorTimes() {
        return getInt("AlertInIncorrectErrorTimes", 3);
    }

    public void setAlertInIncorrectErrorTimes(int alertInIncorrectErrorTimes) {
        putInt("AlertInIncorrectErrorTimes", alertInIncorrectErrorTimes);
    }

    public int getAlertInIncorrectIndex() {
        return getInt("AlertInIncorrectIndex", 0);
    }

    public void setAlertInIncorrectIndex(int index) {
        putInt("AlertInIncorrectIndex", index);
    }

    public int getLockSoundVolume() {
        // Defaults to 100; the setter stores any int without clamping.
        return getInt("LockSoundVolume", 100);
    }

    public void setLockSoundVolume(int volume) {
        putInt("LockSoundVolume", volume);
    }

    /**
     * The package whose lock was input wrongly too often, and when.
     */
    public void setErrorLockPackage(String packageName) {
        putString("ErrorLockPackage", packageName);
    }

    /**
     * Stored under its own key; no reader for ErrorLockTime or ErrorLockPackage appears in this
     * class.
     */
    public void setErrorLockTime(long time) {
        putLong("ErrorLockTime", time);
    }

    public String getVoiceAlertSex() {
        return getString("VoiceAlertSex", "Male");
    }

    public void setVoiceAlertSex(String voiceAlertSex) {
        putString("VoiceAlertSex", voiceAlertSex);
    }

    public void setBiometricEnable(boolean biometricEnable) {
        putBoolean("BiometricEnable", biometricEnable);
    }

    public boolean isBiometricEnable() {
        return getBoolean("BiometricEnable", false);
    }

    public boolean isRiskReminderAutoStart() {
        // When the device does not need the auto-start permission this always reports true and
        // ignores the stored flag; otherwise the stored flag is read, defaulting to false.
        if (AutoStartSettings.needsAutoStartPermission()) {
            return getBoolean("RiskReminderAutoStart", false);
        } else {
            return true;
        }
    }

    public void setRiskReminderAutoStart(boolean enable) {
        putBoolean("RiskReminderAutoStart", enable);
    }

    public String getWallpaperVersionCode() {
        return getString("WallpaperVersionCode", "");
    }

    public void setWallpaperVersionCode(String versionCode) {
        putString("WallpaperVersionCode", versionCode);
    }

    /**
     * WallpaperIntervalTime, WallpaperDownloadTime and WallpaperVersionCode are also reached
     * through the Millis and Value accessors further down, which read and write the same keys.
     */
    public long getWallpaperIntervalTime() {
        return getLong("WallpaperIntervalTime", 0);
    }

    public void setWallpaperIntervalTime(long interval) {
        putLong("WallpaperIntervalTime", interval);
    }

    public long getWallpaperDownloadTime() {
        return getLong("WallpaperDownloadTime", 0);
    }

    public void setWallpaperDownloadTime(long time) {
        putLong("WallpaperDownloadTime", time);
    }

    /**
     * Stored as the strings passed in; reconcilePasswordModel treats a non-empty value as a saved
     * password of that kind.
     */
    public void setSavePatternPassword(String savePatternPassword) {
        putString("save_pattern_password", savePatternPassword);
    }

    public String getSavePatternPassword() {
        return getString("save_pattern_password", "");
    }

    public void setSaveNumberPassword(String saveNumberPassword) {
        putString("save_number_password", saveNumberPassword);
    }

    public String getSaveNumberPassword() {
        return getString("save_number_password", "");
    }

    public void setSaveNumberPassword6(String saveNumberPassword6) {
        putString("save_number_password_6", saveNumberPassword6);
    }

    public String getSaveNumberPassword6() {
        return getString("save_number_password_6", "");
    }

    public void setSavePatternStyle(String savePatternStyle) {
        // Null or empty styles are ignored, so this setter never clears an existing style; every
        // style and background setter below has the same guard.
        if (TextUtils.isEmpty(savePatternStyle)) {
            return;
        }
        putString("save_pattern_style", savePatternStyle);
    }

    public String getSavePatternStyle() {
        // The default comes from LockConfig at read time and differs between pattern
        // (fallbackSourceId) and number (defaultSourceId).
        return getString("save_pattern_style", LockConfig.fallbackSourceId);
    }

    public void setSaveNumberStyle(String saveNumberStyle) {
        if (TextUtils.isEmpty(saveNumberStyle)) {
            return;
        }
        putString("save_number_style", saveNumberStyle);
    }

    public String getSaveNumberStyle() {
        return getString("save_number_style", LockConfig.defaultSourceId);
    }

    public void setSavePatternStyleBackground9999(String savePatternStyleBackground) {
        if (TextUtils.isEmpty(savePatternStyleBackground)) {
            return;
        }
        putString("save_pattern_style_background_9999", savePatternStyleBackground);
    }

    public void setSaveNumberStyleBackground9999(String saveNumberStyleBackground) {
        if (TextUtils.isEmpty(saveNumberStyleBackground)) {
            return;
        }
        putString("save_number_style_background_9999", saveNumberStyleBackground);
    }

    public String getSavePatternStyleBackground9999() {
        return getString("save_pattern_style_background_9999", "0024");
    }

    public String getSaveNumberStyleBackground9999() {
        return getString("save_number_style_background_9999", "0024");
    }

    public void setSavePatternStyleBackground0001(String savePatternStyleBackground) {
        if (TextUtils.isEmpty(savePatternStyleBackground)) {
            return;
        }
        putString("save_pattern_style_background_0001", savePatternStyleBackground);
    }

    public void setSaveNumberStyleBackground0001(String saveNumberStyleBackground) {
        if (TextUtils.isEmpty(saveNumberStyleBackground)) {
            return;
        }
        putString("save_number_style_background_0001", saveNumberStyleBackground);
    }

    public String getSavePatternStyleBackground0001() {
        // The default is chosen on every read: a non-zero StyleConfig.getStyle() gives "0003" and
        // zero gives "0001". A stored value overrides both.
        return getString("save_pattern_style_background_0001", StyleConfig.getStyle() != 0 ? "0003" : "0001");
    }

    public String getSaveNumberStyleBackground0001() {
        return getString("save_number_style_background_0001", StyleConfig.getStyle() != 0 ? "0003" : "0001");
    }

    public void setSavePatternStyleBackground0002(String savePatternStyleBackground) {
        if (TextUtils.isEmpty(savePatternStyleBackground)) {
            return;
        }
        putString("save_pattern_style_background_0002", savePatternStyleBackground);
    }

    public void setSaveNumberStyleBackground0002(String saveNumberStyleBackground) {
        if (TextUtils.isEmpty(saveNumberStyleBackground)) {
            return;
        }
        putString("save_number_style_background_0002", saveNumberStyleBackground);
    }

    public String getSavePatternStyleBackground0002() {
        return getString("save_pattern_style_background_0002", "0001");
    }

    public String getSaveNumberStyleBackground0002() {
        return getString("save_number_style_background_0002", "0001");
    }

    public void setThemeNewTipEnable(boolean themeNewTipEnable) {
        putBoolean("ThemeNewTipEnable", themeNewTipEnable);
    }

    public boolean isHideNotificationEnable() {
        return getBoolean("HideNotificationEnable", false);
    }

    public void setHideNotificationEnable(boolean enable) {
        putBoolean("HideNotificationEnable", enable);
    }

    /**
     * Same key as getWallpaperIntervalTime, so the two getters always return the same number.
     */
    public long getWallpaperIntervalTimeMillis() {
        return getLong("WallpaperIntervalTime", 0L);
    }

    public void setWallpaperIntervalTimeMillis(long millis) {
        putLong("WallpaperIntervalTime", millis);
    }

    public long getWallpaperDownloadTimeMillis() {
        return getLong("WallpaperDownloadTime", 0);
    }

    public void setWallpaperDownloadTimeMillis(long millis) {
        putLong("WallpaperDownloadTime", millis);
    }

    public String getWallpaperVersionCodeValue() {
        return getString("WallpaperVersionCode", "");
    }

    public void setWallpaperVersionCodeValue(String versionCode) {
        putString("WallpaperVersionCode", versionCode);
    }

    /**
     * Changes only the secondary type, and only when a password of the other kind is saved. With
     * no secondary type (0), or with a lock mode other than 1000, 2000 or 3000, nothing changes.
     */
    public void reconcilePasswordModel() {
        int subPasswordModel = getPasswordModelSub();
        if (subPasswordModel == 0) {
            return;
        }
        // 副密码与主密码同为数字或同为图案时，改用另一种已保存的密码类型
        switch (LockConfig.getLockMode()) {
            // With a numeric lock mode (1000 or 3000) and a numeric secondary type, the secondary
            // moves to pattern type 2000, but only if a pattern password is saved; otherwise it
            // stays as it is.
            case 1000:
            case 3000: {
                if ((subPasswordModel == 1000 || subPasswordModel == 3000)
                        && !TextUtils.isEmpty(getSavePatternPassword())) {
                    setPasswordModelSub(2000);
                    return;
                }
            }
            break;
            // With a pattern lock mode and a pattern secondary type, save_number_password (type
            // 1000) is preferred, then save_number_password_6 (type 3000). Example: first empty
            // and second set gives 3000; both empty leaves 2000.
            case 2000: {
                if (subPasswordModel == 2000) {
                    if (!TextUtils.isEmpty(getSaveNumberPassword())) {
                        setPasswordModelSub(1000);
                    } else if (!TextUtils.isEmpty(getSaveNumberPassword6())) {
                        setPasswordModelSub(3000);
                    }
                }
            }
            break;
        }
    }
}
