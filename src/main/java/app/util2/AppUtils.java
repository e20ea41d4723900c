/*
 * Static helpers for an Android browser-style app: theming of drawables and permission dialogs,
 * file-name and URL tidying, MIME-type checks, launching other apps through intents, runtime
 * permission checks, and download notifications. Most methods stand alone; the theme helpers read
 * colours from the ThemeManager singleton each time they run, so results follow the current theme.
 * The download path runs from showDownloadNotification, which keeps one UsageTracker per download
 * id in a caller-owned map, throttles updates and then calls fillDownloadNotification to fill in
 * the custom views. The permission helpers are shared: requestNotificationPermission and
 * showDownloadNotification both rely on hasNotificationPermission.
 */
package app.util2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.dialog3.DialogBuilder;
import app.dialog3.FingerprintAuth;

import app.permission.PermissionDialogs;
import app.browser.ui2.SpeedFormatter;

import app.menu.ui.BasicMenuStyle;
import app.menu.ui.ThemeMenuStyle;

import util.AppContextHolder;
import common.ColorStates;
import util.ListUtils;
import util.Logger;

import res.LayoutRes;
import res.NotificationIds;
import res.RemoteLayouts;
import res.StringRes;

import androidx.core.app.NotificationCompat;
import download.DownloadManager;

import app.res.DrawableUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import channel.NotificationFactory;
import channel.UsageTracker;

import permissions.PermissionChecker;

import theme.ThemeManager;

import task.FileEntry;

import model.SortItem;

public class AppUtils {

    /**
     * Joins the two parts with the File(parent, child) constructor and checks the result on disk;
     * uniqueFileName calls this once per candidate name.
     */
    public static boolean fileExists(String directory, String name) {
        return new File(directory, name).exists();
    }

    /**
     * Picks one of two drawable resource ids by the current theme; the dialog builders below use
     * the result as their icon.
     */
    public static int getThemeStyle() {
        return ThemeManager.getInstance().isDarkTheme()
                ? LayoutRes.darkDrawable
                : LayoutRes.lightDrawable;
    }

    /**
     * Returns null when the source drawable cannot be loaded, so callers must check. Otherwise the
     * drawable gets a two-entry tint list: the primary colour for the focused-and-enabled state
     * and a theme-dependent colour for the ColorStates.states state.
     */
    public static Drawable createTintedDrawable(Resources resources) {

        Drawable base = DrawableUtils.getDrawable(resources, LayoutRes.tintSource, null);

        if (base == null) return null;

        // 动态设置颜色
        int[][] states = {new int[]{android.R.attr.state_focused, android.R.attr.state_enabled},
                ColorStates.states};

        int[] colors = {ThemeManager.getInstance().getPrimaryColor(),
                ThemeManager.getInstance().isDarkTheme() ? 0x1AFFFFFF : 0x29000000};

        ColorStateList tintList = new ColorStateList(states, colors);

        // Wrapping through DrawableCompat lets setTintList take effect on platform versions whose
        // Drawable lacks native tint support.
        base = DrawableCompat.wrap(base);

        DrawableCompat.setTintList(base, tintList);
        // Puts the drawable into the same state array as the second tint entry, so its initial
        // colour comes from the tint list rather than waiting for a state change.
        base.setState(ColorStates.states);

        return base;
    }

    /**
     * Prefers the path the platform reports. If that is null, it builds the conventional
     * /data/data/<package>/files path and creates it if needed. It returns an empty string when
     * neither works, so callers must treat "" as failure.
     */
    public static String getFilesDirPath(Context context) {

        java.io.File dir = context.getFilesDir();

        if (dir != null) return dir.getAbsolutePath();

        File file = new File("/data/data/" + context.getPackageName() + "/files");
        if (file.exists() || file.mkdirs()) {
            return file.getPath();
        }

        return "";
    }

    /**
     * Below API 23 the context is swapped for one built from an empty Configuration; on newer
     * versions the caller's context is returned unchanged.
     */
    public static Context wrapWebViewContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.info("WanKaiLog", "修复WebView资源找不到");
            context = context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    /**
     * Appends a counter before the extension until no file of that name exists in folderPath.
     * Example: if "report.pdf" and "report(1).pdf" exist, the result is "report(2).pdf"; "notes"
     * becomes "notes(1)".
     */
    public static String uniqueFileName(String folderPath, String fileName) {
        try {

            // 获取文件的名称（不包括扩展名）和扩展名
            String name;
            String ext = "";
            // Splits at the last dot, so "a.tar.gz" keeps only ".gz" as its extension. A leading
            // dot, as in ".hidden", leaves an empty base name and gives "(1).hidden".
            int idx = fileName.lastIndexOf(".");

            if (idx != -1) {
                // 带后缀名的文件
                ext = fileName.substring(idx);

                // 主文件名
                name = fileName.substring(0, idx);
            } else {
                // 没有后缀名的文件
                name = fileName;
            }

            // 初始化计数器
            int counter = 1;

            // 检查是否存在同名文件
            while (fileExists(folderPath, fileName)) {
                // 如果存在，则在原文件名后面添加计数器
                fileName = name + "(" + counter + ")" + ext;
                counter++;
            }
        } catch (Exception ignored) {
        }
        // Any exception stops the loop and returns the last candidate built so far, which may
        // still name an existing file.
        return fileName;
    }

    public static String getBaseUrl(String url) {

        try {

            URI uri = URI.create(url);
            String scheme = uri.getScheme();

            if (scheme == null) {
                scheme = "http";
                if (uri.getHost() == null) {
                    uri = URI.create(scheme + "://" + url);
                }
            }

            return scheme + "://" + uri.getHost();

        } catch (Exception ignored) {
        }

        return url;

    }

    /**
     * Builds an ACTION_VIEW intent for the URL and returns the first activity the package manager
     * lists for it. It returns null when pm is null or nothing matches.
     */
    public static ResolveInfo resolveViewActivity(PackageManager pm, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (pm != null) {
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (ListUtils.size(list) > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public static boolean hasNotificationPermission(Context context) {

        // POST_NOTIFICATIONS only became a runtime permission in API 33, so every version up to
        // S_V2 (API 32) counts as granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            return true;
        }

        // 是否获得了通知权限
        return PermissionChecker.hasPermission(context, "android.permission.POST_NOTIFICATIONS");
    }

    /**
     * Returns true without a check only when both the app's target SDK and the device are at API
     * 33 or higher. Otherwise, from API 23 on, WRITE_EXTERNAL_STORAGE must be granted; below API
     * 23 the answer is always true.
     */
    public static boolean hasStoragePermission(Context context) {

        // The target SDK is read from the application held by AppContextHolder, not from the
        // context argument.
        if (AppContextHolder.getInstance().getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return true;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }

        return true;
    }

    /**
     * Matches by prefix, so parameters such as "audio/mpeg; x=y" still match, and
     * "application/ogg" and "video/ogg" also count as audio. A null argument throws a
     * NullPointerException; only isImageMimeType guards against null.
     */
    public static boolean isAudioMimeType(String mimeType) {
        return mimeType.startsWith("audio/mp3")
                || mimeType.startsWith("audio/mpeg")
                || mimeType.startsWith("audio/wav")
                || mimeType.startsWith("audio/x-mei-aac")
                || mimeType.startsWith("application/ogg")
                || mimeType.startsWith("audio/ogg")
                || mimeType.startsWith("video/ogg")
                || mimeType.startsWith("application/vnd.americandynamic")
                || mimeType.startsWith("audio/webm");
    }

    /**
     * Prefix test over a fixed list that also counts package archives, torrents, executables and
     * plain text as documents. Null input throws, as in isAudioMimeType.
     */
    public static boolean isDocumentMimeType(String mimeType) {

        return mimeType.startsWith("application/pdf")
                || mimeType.startsWith("application/msword")
                || mimeType.startsWith("application/vnd.android.package-archive")
                || mimeType.startsWith("application/x-bittorrent")
                || mimeType.startsWith("application/vnd.ms-powerpoint")
                || mimeType.startsWith("application/x-ppt")
                || mimeType.startsWith("application/x-msdownload")
                || mimeType.startsWith("application/vnd.ms-excel")
                || mimeType.startsWith("application/x-xls")
                || mimeType.startsWith("text/plain");

    }

    public static boolean isImageMimeType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * Prefix test over a fixed list that also includes RealMedia and two "audio/x-pn-realaudio"
     * types. Null input throws.
     */
    public static boolean isVideoMimeType(String mimeType) {

        return mimeType.startsWith("video/mp4")
                || mimeType.startsWith("video/avi")
                || mimeType.startsWith("application/vnd.rn-realmedia-vbr")
                || mimeType.startsWith("application/vnd.rn-realmedia")
                || mimeType.startsWith("video/x-ms-wmv")
                || mimeType.startsWith("video/x-matroska")
                || mimeType.startsWith("video/quicktime")
                || mimeType.startsWith("video/3gpp")
                || mimeType.startsWith("video/mpg")
                || mimeType.startsWith("video/x-mpeg")
                || mimeType.startsWith("video/mpeg")
                || mimeType.startsWith("application/x-pds")
                || mimeType.startsWith("video/mp2t")
                || mimeType.startsWith("video/x-m4v")
                || mimeType.startsWith("video/mpeg4")
                || mimeType.startsWith("video/x-sgi-movie")
                || mimeType.startsWith("audio/x-pn-realaudio")
                || mimeType.startsWith("audio/x-pn-realaudio-plugin")
                || mimeType.startsWith("video/x-ms-asf")
                || mimeType.startsWith("video/x-ivf")
                || mimeType.startsWith("video/x-mpg")
                || mimeType.startsWith("video/vnd.rn-realvideo")
                || mimeType.startsWith("video/x-ms-wm")
                || mimeType.startsWith("video/x-ms-wmx")
                || mimeType.startsWith("video/x-ms-wvx")
                || mimeType.startsWith("video/webm");
    }

    /**
     * Removes only the JPEG and PNG data-URL headers. Any other header, such as one for GIF, stays
     * in the string handed to the decoder.
     */
    public static byte[] decodeBase64Image(String base64) {
        String pureBase64 = base64.replace("data:image/jpeg;base64,", "")
                .replace("data:image/png;base64,", "");
        return Base64.decode(pureBase64, Base64.DEFAULT);
    }

    /**
     * The anonymous BasicMenuStyle recolours the message, title and button to the primary colour
     * whenever applyFocused runs. After the dialog params are built, the icon and text are set to
     * the accent colour and the icon comes from getThemeStyle.
     */
    public static DialogBuilder.DialogParams buildImagePickerConfig(Activity activity) {

        DialogBuilder.DialogParams params = PermissionDialogs.createImageDialog(activity, new BasicMenuStyle(activity, true) {
            @Override
            public void applyFocused(Context context, DialogBuilder.DialogParams params) {
                params.messageColor = params.titleColor = params.buttonColor = ThemeManager.getInstance().getPrimaryColor();
            }
        });

        // 动态设置颜色
        params.iconColor = params.textColor = ThemeManager.getInstance().getAccentColor();

        params.icon = DrawableUtils.getDrawable(activity.getResources(), AppUtils.getThemeStyle(), activity.getTheme());
        return params;
    }

    /**
     * Same theming approach as buildImagePickerConfig, but the focused style recolours only the
     * title and message. The returned params also get mode 0, the accent tint and RESULT_OK as
     * their result code.
     */
    public static FingerprintAuth.AuthParams buildVideoPickerConfig(Activity activity) {

        FingerprintAuth.AuthParams config = PermissionDialogs.createVideoDialog(activity, new ThemeMenuStyle(activity, true) {
            @Override
            public void applyFocused(Context context, DialogBuilder.DialogParams params) {
                params.titleColor = params.messageColor = ThemeManager.getInstance().getPrimaryColor();
            }
        });

        // 动态设置颜色
        config.textColor = ThemeManager.getInstance().getAccentColor();
        config.icon = DrawableUtils.getDrawable(activity.getResources(), AppUtils.getThemeStyle(), activity.getTheme());
        config.mode = 0;
        config.tintColor = ThemeManager.getInstance().getAccentColor();
        config.resultCode = Activity.RESULT_OK;

        return config;
    }

    /**
     * Opens the URL with ACTION_VIEW. It returns false on any failure, such as no activity
     * handling the URL, after logging the exception.
     */
    public static boolean openUri(final Context context, String packageName, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; without it
            // startActivity throws from such contexts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info("WanKaiLog", "跳转应用失败");
            Logger.error("WanKaiLog", e);
            return false;
        }
        return true;
    }

    // 拨号
    public static boolean openDialer(final Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (Logger.enabled)
                Log.e("Utils", "openDial error--->" + number + "\n" + e.getMessage());
        }
        return false;
    }

    /**
     * MailTo.parse throws on anything that is not a mailto: URI, and that lands in the catch,
     * returning false. The recipient string is passed as a one-element array even if it holds
     * several addresses.
     */
    public static boolean openEmailComposer(final Context context, String value) {
        try {
            MailTo mailTo = MailTo.parse(value);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            // The "message/rfc822" type narrows the chooser to apps that handle e-mail messages.
            intent.setType("message/rfc822");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (Logger.enabled)
                Log.e("Utils", "openEmail error--->" + value + "\n" + e.getMessage());
        }
        return false;
    }

    /**
     * Parses an "intent:" URI into a full Intent, then restricts how it can be resolved before
     * launching it.
     */
    public static boolean openIntentUri(final Context context, String value) {
        try {
            Intent intent = Intent.parseUri(value, Intent.URI_INTENT_SCHEME);
            // Requiring BROWSABLE and clearing the component and selector means the intent
            // resolves only through implicit matching against activities that accept browsable
            // intents.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // setFlags replaces any launch flags parsed from the URI, leaving only
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (Logger.enabled)
                Log.e("Utils", "openIntent error--->" + value + "\n" + e.getMessage());
        }
        return false;
    }

    /**
     * Same launch as openUri but returns nothing; failures are only visible in the log, and only
     * when Logger.enabled is set.
     */
    public static void openViewIntent(final Context context, String value) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(value));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (Logger.enabled)
                Log.e("Utils", "openIntent error--->" + value + "\n" + e.getMessage());
        }
    }

    /**
     * Does nothing when the permission is already held. Otherwise it asks for POST_NOTIFICATIONS,
     * and the outcome reaches the activity's onRequestPermissionsResult with request code 31226.
     */
    public static void requestNotificationPermission(Activity activity) {

        // 是否获得了通知权限
        if (AppUtils.hasNotificationPermission(activity)) {
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            return;
        }

        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 31226);
    }

    /**
     * For status 4, or progress at or above 1, only a plain text line is set and no custom views
     * are attached: the error string for status 4, the other string otherwise.
     */
    public static void fillDownloadNotification(Context context, NotificationCompat.Builder builder, FileEntry fe) {

        if (fe.status == 4 || fe.progress >= 1.0f) {
            builder.setContentText(context.getResources().getString(fe.status == 4 ? StringRes.errorMessage : StringRes.unknownMessage));
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), RemoteLayouts.notificationLayout);
        RemoteViews expandedViews = new RemoteViews(context.getPackageName(), RemoteLayouts.expandedLayout);

        remoteViews.setTextViewText(NotificationIds.title, fe.name);
        expandedViews.setTextViewText(NotificationIds.title, fe.name);

        // Progress is scaled to the 0–1000 range of the progress bars, truncating; 0.4567f becomes
        // 456.
        int progress = (int) (fe.progress * 1000);
        String current = Formatter.formatFileSize(context, fe.downloadedBytes);
        // With an unknown total (zero or less) the info line shows only the downloaded size, for
        // example "5 MB • speed" instead of "5 MB/20 MB • speed".
        String max = fe.totalBytes <= 0 ? "" : "/" + Formatter.formatFileSize(context, fe.totalBytes);

        String speedText = SpeedFormatter.formatSpeed(fe.speed);
        // Status 3 shows a label string where other statuses show the formatted speed.
        String info = current + max + " • " + (fe.status == 3 ? context.getResources().getString(StringRes.downloadingLabel) : speedText);

        // Both views show the same title and progress; only the expanded view carries the info
        // line and the action button.
        remoteViews.setProgressBar(NotificationIds.progress, 1000, progress, false);
        expandedViews.setProgressBar(NotificationIds.progress, 1000, progress, false);
        expandedViews.setTextViewText(NotificationIds.info, info);

        PendingIntent pendingIntent;
        // Status 3 gives the action button the open label and the open intent. Every other status
        // gets the downloading label and the intent from getPendingIntent.
        if (fe.status == 3) {
            expandedViews.setTextViewText(NotificationIds.action, context.getResources().getString(StringRes.openLabel));
            pendingIntent = DownloadManager.getInstance().getIntentFactory().getOpenIntent(fe.id);
        } else {
            expandedViews.setTextViewText(NotificationIds.action, context.getResources().getString(StringRes.downloadingLabel));
            pendingIntent = DownloadManager.getInstance().getIntentFactory().getPendingIntent(fe.id);
        }

        // 动态设置按钮的 PendingIntent
        expandedViews.setOnClickPendingIntent(NotificationIds.action, pendingIntent);

        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(expandedViews);
    }

    /**
     * Returns at once without notification permission. Trackers are keyed by download id in
     * notificationMap, which the caller owns and which must persist between calls so that
     * throttling and updates work.
     */
    public static void showDownloadNotification(Context context, NotificationManager manager, HashMap<String, UsageTracker> notificationMap, FileEntry fe) {

        // 是否获得了通知权限
        if (!AppUtils.hasNotificationPermission(context)) {
            return;
        }

        UsageTracker navigation = notificationMap.get(fe.id);

        if (navigation == null) {

            navigation = NotificationFactory.from(context)
                    // 动态设置 channel id
                    .withChannelId("DownloadNotificationId")
                    // 动态设置 channel name
                    .withChannelName("DownloadNotificationName");

            // A new tracker is stored only for unfinished downloads, so a download that arrives
            // already complete leaves nothing in the map.
            if (fe.progress < 1f) {
                notificationMap.put(fe.id, navigation);
            }

        } else {

            // On completion the tracker is removed but still used for this final notification.
            // While status is 2, updates less than 1000 ms after the last one are dropped, so at
            // most about one refresh per second is posted.
            if (fe.progress >= 1f) {
                navigation = notificationMap.remove(fe.id);
            } else if (fe.status == 2 && System.currentTimeMillis() - navigation.getLastUpdateTime() < 1000) {
                // 下载中时限制刷新频率
                return;
            }
        }

        // The timestamp is stamped before building, so the next throttle check measures from this
        // update.
        navigation.setLastUpdateTime(System.currentTimeMillis());

        NotificationCompat.Builder builder = navigation.createBuilder();

        builder.setContentTitle(fe.name);
        // 动态设置 small icon
        builder.setSmallIcon(DownloadManager.getInstance().getChannelId());
        // 动态设置 intent
        builder.setContentIntent(DownloadManager.getInstance().getIntentFactory().getDetailIntent(fe.id));

        fillDownloadNotification(context, builder, fe);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // DecoratedCustomViewStyle, added for API 24 and up, wraps the custom views in the
            // system's standard notification frame.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }

        Notification notification = builder.build();
        // Assigning rather than OR-ing replaces every flag the builder set with FLAG_AUTO_CANCEL
        // alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The id's hashCode is the notification id, so each call for the same download replaces
        // its notification instead of adding a new one.
        manager.notify(fe.id.hashCode(), notification);

    }

    /**
     * Sorts in place by getSortValue, highest first; values 3, 10, 7 end up as 10, 7, 3.
     * Collections.sort is stable, so items with equal values keep their relative order, and a list
     * of size zero is left untouched.
     */
    public static void sortDescending(List<SortItem> items) {
        if (ListUtils.size(items) <= 0) return;
        Collections.sort(items, new Comparator<SortItem>() {
            @Override
            public int compare(SortItem o1, SortItem o2) {
                return o2.getSortValue() - o1.getSortValue();
            }
        });
    }
}
