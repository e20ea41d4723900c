/*
 * Static helpers for an app-lock screen: permission checks and settings launches, icon and title
 * lookups keyed by a saved activity name, bitmap conversion and blending, copying stored images
 * into the public Pictures folder, and the unlock animation. The icon, notification-icon and title
 * lookups share one preference key, "save_app_icon_string", which defaults to the
 * AppDefaultActivity name, so one saved value drives all three getSaved... methods.
 * saveImagesToGallery does its file work on a TaskExecutor thread and reports the outcome only
 * through toasts. The class declares no fields, so every method depends only on its arguments,
 * preferences and the singletons it calls.
 */
package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import applocker.password.safe.fingerprint.locker.R;

import app.core.AppListManager;
import app.core.AppLockManager;
import app.dialog2.ConfirmUnlockDialog;
import app.model.AnonymousAccessEntity;
import app.model.AppInfo2;
import app.model.ImageSettings;

import app.pinyin.PinyinHelper;

import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.view.PasswordOperationView;

import util.DeviceUtils;
import util.AppContextHolder;
import util.ListUtils;
import util.Logger;
import util.StreamUtils;
import util.StringUtils;

import task.TaskExecutor;

import util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stateless holder of static methods; nothing needs to be set up before calling them.
 */
public class AppLockUtils {


    /**
     * Reports whether app op 10021 is in MODE_ALLOWED for this process's uid and package.
     * checkOpNoThrow is looked up and invoked through reflection rather than called directly. Any
     * reflection or invocation failure returns false instead of throwing, so callers treat a
     * failed check as not granted.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (DeviceUtils.isAppOpsAvailable()) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // op code 10021 is checked through reflection
                Method method = appOps.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                // The boxed result is null-checked before it is unboxed, so a null return reads as
                // not allowed rather than raising NullPointerException.
                Integer mode = ((Integer) method.invoke(appOps, new Object[]{10021, android.os.Process.myUid(), context.getPackageName()}));
                return mode != null && mode == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException e) {
                return false;
            } catch (IllegalAccessException e) {
                return false;
            } catch (InvocationTargetException e) {
                return false;
            } catch (Exception exception) {
                return false;
            }
        } else {
            // When DeviceUtils reports AppOps unavailable, access is treated as already granted
            // and no check is made.
            return true;
        }
    }

    /**
     * Replaces each character in U+4E00..U+9FA5 with the first reading PinyinHelper returns and
     * copies every other character unchanged. Null or empty input gives "". For example, for "a中"
     * the 'a' is copied as is and '中' becomes result[0] of its lookup.
     */
    public static String convertToPinyin(String hanzi) {
        if (StringUtils.isEmpty(hanzi))
            return "";

        StringBuilder pinyin = new StringBuilder();
        char[] chars = hanzi.toCharArray();//get char array
        for (char ch : chars) {
            if (ch >= 0x4E00 && ch <= 0x9FA5) { //if it is Chinese
                String[] result = PinyinHelper.toPinyin(ch);
                // A character in the range with no reading is appended as itself, so no input
                // character is ever dropped from the output.
                if (result.length >= 1) {
                    pinyin.append(result[0]);
                } else {
                    pinyin.append(ch);
                }
            } else {
                pinyin.append(ch);
            }
        }

        return pinyin.toString();
    }


    /**
     * Overwrites dst's path, format, width, height, quality and rotation with src's values, one
     * setter per field; both arguments must be non-null.
     */
    public static void copyAppInfo(ImageSettings dst, ImageSettings src) {
        dst.setPath(src.getPath());
        dst.setFormat(src.getFormat());
        dst.setWidth(src.getWidth());
        dst.setHeight(src.getHeight());
        dst.setQuality(src.getQuality());
        dst.setRotation(src.getRotation());
    }


    /**
     * Encodes the whole bitmap as PNG into an in-memory buffer. The quality of 100 has no effect,
     * because Android ignores quality for lossless PNG.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream binaryOut = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, binaryOut);
        return binaryOut.toByteArray();
    }


    /**
     * Returns a new ARGB_8888 bitmap the size of overlay, showing overlay darkened by a black
     * layer drawn over it at the given alpha: 0 leaves it unchanged and 255 makes it fully black.
     * A null or recycled overlay gives null, and the source bitmap is never modified.
     */
    public static Bitmap blendWithBlackBackground(Bitmap overlay, int alpha) {
        if (overlay == null || overlay.isRecycled()) {
            return null;
        }
        // A fully opaque black bitmap of the same size serves as the darkening layer.
        Bitmap blackBackground = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas blackCanvas = new Canvas(blackBackground);
        Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAlpha(255);
        blackCanvas.drawRect(0, 0, overlay.getWidth(), overlay.getHeight(), blackPaint);

        Bitmap blendedBitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas blendCanvas = new Canvas(blendedBitmap);
        // Alpha is set back to 255 so the overlay itself is drawn unfaded before the black layer
        // goes on top.
        blackPaint.setAlpha(255);
        blendCanvas.drawBitmap(overlay, 0, 0, blackPaint);
        // With source-over blending, alpha 128 leaves each opaque pixel at about half its original
        // brightness.
        blackPaint.setAlpha(alpha);
        blendCanvas.drawBitmap(blackBackground, 0, 0, blackPaint);
        return blendedBitmap;
    }

    /**
     * Copies each entity's image file to Pictures/AppLocker/ on a background task and asks the
     * media scanner to index each copy. If one image fails, hasError is set and the loop goes on
     * with the rest. The final toast shows the saved path when exactly one image was saved, a
     * success message when several were, or a failure message if any copy failed.
     */
    public static void saveImagesToGallery(final List<AnonymousAccessEntity> images) {
        // The destination folder is resolved on the calling thread; only the file work runs on the
        // executor.
        final String photoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/AppLocker/";
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(photoFolder);
                // If the folder is missing and cannot be created, the whole batch is abandoned
                // with a failure toast before any file is copied.
                if (!file.exists() && !file.mkdirs()) {
                    ToastUtils.show(AppContextHolder.getInstance().getApplication(), R.string.download_failed);
                    return;
                }

                // The timestamp is taken once per call, so copies from one batch share a prefix
                // and differ only by index, as in <stamp>_0.png and <stamp>_1.png.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                String uniqueName = sdf.format(new Date());
                boolean hasError = false;
                String firstPicPath = null;
                for (int i = 0; i < ListUtils.size(images); i++) {
                    AnonymousAccessEntity invadeImage = images.get(i);
                    FileInputStream is = null;
                    FileOutputStream fos = null;
                    String downloadImage = photoFolder + uniqueName + "_" + i + ".png";
                    // Only the first destination path is kept, because it is shown only when a
                    // single image was saved.
                    if (firstPicPath == null)
                        firstPicPath = downloadImage;
                    Application application = AppContextHolder.getInstance().getApplication();
                    try {
                        is = new FileInputStream(invadeImage.getImagePath());
                        fos = new FileOutputStream(downloadImage);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1 KB chunks until read returns -1 at end of file.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        // The scan is requested only after a successful copy. Its callbacks are
                        // empty, so the method never waits for indexing to finish.
                        MediaScannerConnection.scanFile(application,
                                new String[]{downloadImage}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                                    @Override
                                    public void onMediaScannerConnected() {

                                    }

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                    } catch (Exception e) {
                        hasError = true;
                    } finally {
                        // Both streams are closed whether or not the copy succeeded; either one
                        // may still be null if opening it failed.
                        StreamUtils.closeQuietly(is);
                        StreamUtils.closeQuietly(fos);
                    }
                }
                if (hasError) {
                    ToastUtils.show(AppContextHolder.getInstance().getApplication(), R.string.download_failed);
                } else {
                    // The single-path toast is used only when there was exactly one image and no
                    // error.
                    if (ListUtils.size(images) == 1) {
                        ToastUtils.showText(AppContextHolder.getInstance().getApplication(), firstPicPath);
                    } else {
                        ToastUtils.show(AppContextHolder.getInstance().getApplication(), R.string.download_succeed);
                    }
                }
            }
        });

    }

    /**
     * drawable to bitmap
     *
     * @return bitmap, or null if drawable is null
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        // A BitmapDrawable hands back its own backing bitmap rather than a new one, so changes to
        // the result also affect the drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Any other drawable is rendered into a square bitmap whose side is its intrinsic
            // width; its height is ignored. A drawable with no intrinsic size reports -1, for
            // example a ColorDrawable, and falls back to 196x196.
            int width = drawable.getIntrinsicWidth();
            if (width <= 0) {
                width = 196;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, width);
            drawable.draw(canvas);
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * get installed application's icon
     *
     * @param context app context
     * @param appPkg  app package name
     * @return app icon
     */
    public static Drawable getAppIcon(Context context, String appPkg) {
        // Any lookup failure, including a package that is not installed, yields null instead of an
        // exception.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(appPkg, PackageManager.GET_META_DATA);
            return pm.getApplicationIcon(applicationInfo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get app icon resId
     *
     * @return resId
     */
    public static int getSavedAppIconResId() {
        // Reads the saved activity name, defaulting to AppDefaultActivity, and maps it to a
        // launcher drawable through getActivityIconResId.
        return getActivityIconResId(AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity"));
    }

    /**
     * Uses the same saved value as getSavedAppIconResId, but maps it to a notification icon
     * instead.
     */
    public static int getSavedNotificationIconResId() {
        return getNotificationIconResId(AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity"));
    }

    /**
     * get activity icon resId
     *
     * @return resId
     */
    public static int getActivityIconResId(String activityName) {
        // Each of the 25 listed activity names maps to its own drawable; the default name and any
        // unlisted name both give welcome_icon. A null name throws NullPointerException from the
        // string switch.
        switch (activityName) {
            case "com.prisario.lock.activity.AppDefaultActivity":
                return R.drawable.welcome_icon;
            case "com.prisario.lock.activity.CalculatorAaaActivity":
                return R.drawable.ic_hide_app_calculator_1;
            case "com.prisario.lock.activity.CalculatorBbbActivity":
                return R.drawable.ic_hide_app_calculator_2;
            case "com.prisario.lock.activity.CalculatorCccActivity":
                return R.drawable.ic_hide_app_calculator_3;
            case "com.prisario.lock.activity.CalculatorDddActivity":
                return R.drawable.ic_hide_app_calculator_4;
            case "com.prisario.lock.activity.CameraProActivity":
                return R.drawable.ic_hide_app_camera_1;
            case "com.prisario.lock.activity.CameraNativeActivity":
                return R.drawable.ic_hide_app_camera_2;
            case "com.prisario.lock.activity.CameraSelfieActivity":
                return R.drawable.ic_hide_app_camera_3;
            case "com.prisario.lock.activity.CameraOpenActivity":
                return R.drawable.ic_hide_app_camera_4;
            case "com.prisario.lock.activity.MediaPlayerActivity":
                return R.drawable.ic_hide_app_music_1;
            case "com.prisario.lock.activity.MusicMenuActivity":
                return R.drawable.ic_hide_app_music_2;
            case "com.prisario.lock.activity.MusicPlayerActivity":
                return R.drawable.ic_hide_app_music_3;
            case "com.prisario.lock.activity.MusicSumActivity":
                return R.drawable.ic_hide_app_music_4;
            case "com.prisario.lock.activity.BrowserNewActivity":
                return R.drawable.ic_hide_app_browser_1;
            case "com.prisario.lock.activity.BrowserQQActivity":
                return R.drawable.ic_hide_app_browser_2;
            case "com.prisario.lock.activity.BrowserSideActivity":
                return R.drawable.ic_hide_app_browser_3;
            case "com.prisario.lock.activity.BrowserTabActivity":
                return R.drawable.ic_hide_app_browser_4;
            case "com.prisario.lock.activity.WeatherAaaActivity":
                return R.drawable.ic_hide_app_weather_1;
            case "com.prisario.lock.activity.WeatherBbbActivity":
                return R.drawable.ic_hide_app_weather_2;
            case "com.prisario.lock.activity.WeatherCccActivity":
                return R.drawable.ic_hide_app_weather_3;
            case "com.prisario.lock.activity.WeatherDddActivity":
                return R.drawable.ic_hide_app_weather_4;
            case "com.prisario.lock.activity.CompassAaaActivity":
                return R.drawable.ic_hide_app_compass_1;
            case "com.prisario.lock.activity.CompassBbbActivity":
                return R.drawable.ic_hide_app_compass_2;
            case "com.prisario.lock.activity.CompassCccActivity":
                return R.drawable.ic_hide_app_compass_3;
            case "com.prisario.lock.activity.CompassDddActivity":
                return R.drawable.ic_hide_app_compass_4;
            default:
                return R.drawable.welcome_icon;
        }
    }

    public static int getNotificationIconResId(String activityName) {
        // Unlike the launcher-icon map, names are grouped by category: the four names of a
        // category share one notification icon, and unlisted names fall back to ic_notification.
        switch (activityName) {
            case "com.prisario.lock.activity.AppDefaultActivity":
                return R.mipmap.ic_notification;
            case "com.prisario.lock.activity.CalculatorAaaActivity":
            case "com.prisario.lock.activity.CalculatorBbbActivity":
            case "com.prisario.lock.activity.CalculatorCccActivity":
            case "com.prisario.lock.activity.CalculatorDddActivity":
                return R.mipmap.ic_notification_calculator;
            case "com.prisario.lock.activity.CameraProActivity":
            case "com.prisario.lock.activity.CameraNativeActivity":
            case "com.prisario.lock.activity.CameraSelfieActivity":
            case "com.prisario.lock.activity.CameraOpenActivity":
                return R.mipmap.ic_notification_camera;
            case "com.prisario.lock.activity.MusicPlayerActivity":
            case "com.prisario.lock.activity.MusicMenuActivity":
            case "com.prisario.lock.activity.MediaPlayerActivity":
            case "com.prisario.lock.activity.MusicSumActivity":
                return R.mipmap.ic_notification_music;
            case "com.prisario.lock.activity.BrowserNewActivity":
            case "com.prisario.lock.activity.BrowserQQActivity":
            case "com.prisario.lock.activity.BrowserSideActivity":
            case "com.prisario.lock.activity.BrowserTabActivity":
                return R.mipmap.ic_notification_browser;
            case "com.prisario.lock.activity.WeatherAaaActivity":
            case "com.prisario.lock.activity.WeatherBbbActivity":
            case "com.prisario.lock.activity.WeatherCccActivity":
            case "com.prisario.lock.activity.WeatherDddActivity":
                return R.mipmap.ic_notification_weather;
            case "com.prisario.lock.activity.CompassAaaActivity":
            case "com.prisario.lock.activity.CompassBbbActivity":
            case "com.prisario.lock.activity.CompassCccActivity":
            case "com.prisario.lock.activity.CompassDddActivity":
                return R.mipmap.ic_notification_compass;
            default:
                return R.mipmap.ic_notification;
        }
    }

    /**
     * get activity icon hide title resId
     *
     * @return resId
     */
    public static int getHideTitleResId(String activityName) {
        // Maps the same groups to a category title string; the default name and unlisted names
        // give app_locker_name.
        switch (activityName) {
            case "com.prisario.lock.activity.AppDefaultActivity":
                return R.string.app_locker_name;
            case "com.prisario.lock.activity.CalculatorAaaActivity":
            case "com.prisario.lock.activity.CalculatorBbbActivity":
            case "com.prisario.lock.activity.CalculatorCccActivity":
            case "com.prisario.lock.activity.CalculatorDddActivity":
                return R.string.hide_calculator;
            case "com.prisario.lock.activity.CameraProActivity":
            case "com.prisario.lock.activity.CameraNativeActivity":
            case "com.prisario.lock.activity.CameraSelfieActivity":
            case "com.prisario.lock.activity.CameraOpenActivity":
                return R.string.hide_camera;
            case "com.prisario.lock.activity.MusicPlayerActivity":
            case "com.prisario.lock.activity.MusicMenuActivity":
            case "com.prisario.lock.activity.MediaPlayerActivity":
            case "com.prisario.lock.activity.MusicSumActivity":
                return R.string.hide_music;
            case "com.prisario.lock.activity.BrowserNewActivity":
            case "com.prisario.lock.activity.BrowserQQActivity":
            case "com.prisario.lock.activity.BrowserSideActivity":
            case "com.prisario.lock.activity.BrowserTabActivity":
                return R.string.hide_browser;
            case "com.prisario.lock.activity.WeatherAaaActivity":
            case "com.prisario.lock.activity.WeatherBbbActivity":
            case "com.prisario.lock.activity.WeatherCccActivity":
            case "com.prisario.lock.activity.WeatherDddActivity":
                return R.string.hide_weather;
            case "com.prisario.lock.activity.CompassAaaActivity":
            case "com.prisario.lock.activity.CompassBbbActivity":
            case "com.prisario.lock.activity.CompassCccActivity":
            case "com.prisario.lock.activity.CompassDddActivity":
                return R.string.hide_compass;
            default:
                return R.string.app_locker_name;
        }
    }

    public static int getSavedHideTitleResId() {
        // Resolves the title for the currently saved activity name, using the same key and default
        // as the icon lookups.
        return getHideTitleResId(AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity"));
    }

    public static int getHideTitleResIdForActivity(String activityName) {
        // Uses the same grouping as getHideTitleResId, except that the default name and unlisted
        // names give default_string instead of app_locker_name.
        switch (activityName) {
            case "com.prisario.lock.activity.AppDefaultActivity":
                return R.string.default_string;
            case "com.prisario.lock.activity.CalculatorAaaActivity":
            case "com.prisario.lock.activity.CalculatorBbbActivity":
            case "com.prisario.lock.activity.CalculatorCccActivity":
            case "com.prisario.lock.activity.CalculatorDddActivity":
                return R.string.hide_calculator;
            case "com.prisario.lock.activity.CameraProActivity":
            case "com.prisario.lock.activity.CameraNativeActivity":
            case "com.prisario.lock.activity.CameraSelfieActivity":
            case "com.prisario.lock.activity.CameraOpenActivity":
                return R.string.hide_camera;
            case "com.prisario.lock.activity.MusicPlayerActivity":
            case "com.prisario.lock.activity.MusicMenuActivity":
            case "com.prisario.lock.activity.MediaPlayerActivity":
            case "com.prisario.lock.activity.MusicSumActivity":
                return R.string.hide_music;
            case "com.prisario.lock.activity.BrowserNewActivity":
            case "com.prisario.lock.activity.BrowserQQActivity":
            case "com.prisario.lock.activity.BrowserSideActivity":
            case "com.prisario.lock.activity.BrowserTabActivity":
                return R.string.hide_browser;
            case "com.prisario.lock.activity.WeatherAaaActivity":
            case "com.prisario.lock.activity.WeatherBbbActivity":
            case "com.prisario.lock.activity.WeatherCccActivity":
            case "com.prisario.lock.activity.WeatherDddActivity":
                return R.string.hide_weather;
            case "com.prisario.lock.activity.CompassAaaActivity":
            case "com.prisario.lock.activity.CompassBbbActivity":
            case "com.prisario.lock.activity.CompassCccActivity":
            case "com.prisario.lock.activity.CompassDddActivity":
                return R.string.hide_compass;
            default:
                return R.string.default_string;
        }
    }

    /**
     * Returns the total bytes of regular files under file, recursing into subdirectories. A plain
     * file returns its own length; null, a missing path or an unlistable directory return 0.
     */
    public static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        long size = 0;
        if (file.exists()) {
            if (file.isFile()) {
                return file.length();
            }
            // An exception during the walk is swallowed, and the bytes counted before it are
            // returned. Each recursive call catches its own exceptions.
            try {
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error or when the path cannot be listed; that
                // case is reported as 0.
                if (files == null) {
                    return 0L;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        size += getFolderSize(f);
                    } else {
                        size += f.length();
                    }
                }
            } catch (Exception e) {
            }
        }
        return size;
    }

    /**
     * format time ago
     *
     * @param invadeTime time
     * @return String
     */
    public static String formatTimeAgo(long invadeTime) {
        // Builds a relative-age label from the milliseconds between now and invadeTime. The checks
        // run in this order: 30 days and up give whole 30-day months, 1 to 29 days give days,
        // otherwise nonzero hours give hours, otherwise nonzero minutes give minutes, and under a
        // minute gives the moment string. For example, a 26-hour gap gives days 1, so "1" plus the
        // day string; a 90-minute gap gives days 0 and hours 1, so "1" plus the hour string; 40
        // seconds gives the moment string.
        Context context = AppContextHolder.getInstance().getApplication();
        long delta = System.currentTimeMillis() - invadeTime;
        long days = delta / (24 * 60 * 60 * 1000);
        // Hours and minutes are remainders within the current day and hour, so they stay below 24
        // and 60. A gap of 65 days gives 65 / 30 = 2 months.
        long hours = (delta % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (delta % (60 * 60 * 1000)) / (60 * 1000);
        if (days > 0 && days < 30) {
            return days + context.getResources().getString(R.string.day);
        } else if (days >= 30) {
            return (days / 30) + context.getResources().getString(R.string.month);
        } else {
            if (hours > 0) {
                return hours + context.getResources().getString(R.string.hour);
            } else if (minutes == 0) {
                return context.getResources().getString(R.string.moment);
            } else {
                return minutes + context.getResources().getString(R.string.minutes);
            }
        }
    }

    /**
     * Wraps the label, package name and icon in AppInfo2. The result is null when the package is
     * not found or any lookup fails, so callers must null-check.
     */
    public static AppInfo2 getAppInfo(Context context, String packageName) {
        AppInfo2 appInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String title = packageManager.getApplicationLabel(ai).toString();
            Drawable icon = packageManager.getApplicationIcon(ai);
            appInfo = new AppInfo2(title, packageName, icon);
        } catch (Exception e) {
        }
        return appInfo;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the check to activities that accept CATEGORY_DEFAULT, the same
        // set startActivity considers for an implicit intent.
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // True only if this app's package is among the packages with an enabled notification
        // listener.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Opens the notification-listener settings screen so that its result comes back with
     * requestCode. If no activity handles the action, the exception is swallowed and nothing
     * happens.
     */
    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), requestCode);
        } catch (Exception ignored) {

        }
    }

    /**
     * First tries the usage-access settings screen scoped to this package, then the unscoped
     * screen if that throws. After either launch it also starts PermissionEnableGuideActivity and
     * returns true. Only when both launches fail does it log, show a toast and return false.
     * Results arrive with request code 100.
     */
    public static boolean openUsageAccessSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 100);
            PermissionEnableGuideActivity.launch(activity);
            return true;
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
                PermissionEnableGuideActivity.launch(activity);
                return true;
            } catch (Exception e2) {
                Logger.error("AppLockerLog", e2);
                ToastUtils.show(activity, R.string.open_permission_failed);
            }
        }
        return false;
    }

    /**
     * Sets the lock view's icon. This app's own package uses the saved launcher icon, a set of
     * fixed names plus the value of AppLockManager's getHint use bundled drawables, and any other
     * package is looked up in AppListManager's list. The checks run in order, so the first match
     * wins. A null view is ignored, and if no listed app matches, the icon is left as it was.
     */
    public static void setAppIconForPackage(PasswordOperationView passwordOperationView, String packageName) {
        if (passwordOperationView == null)
            return;
        Context context = passwordOperationView.getContext();
        int iconResId;
        if ("applocker.password.safe.fingerprint.locker".equals(packageName)) {
            iconResId = AppLockUtils.getSavedAppIconResId();
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if ("com.prisario.alg.recent".equals(packageName)) {
            iconResId = R.drawable.ic_recent;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if ("com.prisario.alg.sync".equals(packageName)) {
            iconResId = R.drawable.ic_auto_sync;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if ("com.prisario.alg.bluetooth".equals(packageName)) {
            iconResId = R.drawable.ic_bluetooth;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if (AppLockManager.getInstance().getHint().equals(packageName)) {
            iconResId = R.drawable.ic_prevent_uninstall;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if ("com.prisario.alg.AppInfoPage".equals(packageName)) {
            iconResId = R.drawable.ic_app_info_page;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if ("com.prisario.alg.UsbConnection".equals(packageName)) {
            iconResId = R.drawable.ic_usb_connection;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else if ("com.prisario.alg.NewAppAutoLock".equals(packageName)) {
            iconResId = R.drawable.ic_new_app_auto_lock;
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme()));
        } else {
            // Linear search; the first entry with a matching package name is passed to the
            // AppInfo2 overload of setAppIcon.
            List<AppInfo2> appInfos = AppListManager.getInstance().getApps();
            for (AppInfo2 info : appInfos) {
                if (info.getPackageName().equals(packageName)) {
                    passwordOperationView.setAppIcon(info);
                    break;
                }
            }
        }
    }

    /**
     * Makes the navigation bar transparent and lets the window content lay out behind the system
     * bars.
     */
    public static void makeNavigationBarTransparent(Window window) {
        // setNavigationBarContrastEnforced exists only from API 29. Turning it off stops the
        // system from adding a contrast scrim that would keep the bar from looking transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decodeVIew = window.getDecorView();
        // The layout flags are OR-ed into the current flags rather than replacing them, so flags
        // set earlier stay in effect.
        int options = decodeVIew.getSystemUiVisibility();
        options |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        options |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        options |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decodeVIew.setSystemUiVisibility(options);
    }

    /**
     * Thin pass-through to ConfirmUnlockDialog.open; the dismiss listener is handed on unchanged.
     */
    public static void showAppDialog(AppCompatActivity appCompatActivity, AppInfo2 appInfo, DialogInterface.OnDismissListener onDismiss) {
        ConfirmUnlockDialog.open(appCompatActivity, appInfo, onDismiss);
    }

    /**
     * When unlock_animation_style_enable is true, which is its default, this starts a
     * ViewSwipeAnimator on view in the stored direction. When it is false, onEndListener is called
     * at once. Either way the caller's continuation runs through the same listener.
     */
    public static void playUnlockAnimation(View view, ViewSwipeAnimator.OnEndListener onEndListener) {
        if (AppLockPreferences.getInstance().getBoolean("unlock_animation_style_enable", true)) {
            int animationStyleIndex = AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0);
            ViewSwipeAnimator.Direction direction;
            // The stored index selects the direction: 1 down, 2 right, 3 left, 4 fade, 5 random.
            // Index 0, which is the default, and any other value fall to default and swipe to the
            // top.
            switch (animationStyleIndex) {
                default:
                    direction = ViewSwipeAnimator.Direction.SwipeTop;
                    break;
                case 1:
                    direction = ViewSwipeAnimator.Direction.SwipeDown;
                    break;
                case 2:
                    direction = ViewSwipeAnimator.Direction.SwipeRight;
                    break;
                case 3:
                    direction = ViewSwipeAnimator.Direction.SwipeLeft;
                    break;
                case 4:
                    direction = ViewSwipeAnimator.Direction.FadeOut;
                    break;
                case 5:
                    direction = ViewSwipeAnimator.Direction.Random;
                    break;
            }
            ViewSwipeAnimator viewSwipeAnimator = new ViewSwipeAnimator(view, direction);
            viewSwipeAnimator.setEndListener(onEndListener);
            viewSwipeAnimator.start();
        } else {
            if (onEndListener != null) {
                // Null is passed because no animator ran.
                onEndListener.onAnimationEnd(null);
            }
        }
    }
}
