/*
 * Gathers static helpers that the browser screens call for theming, file handling and small add
 * and edit dialogs. Theme choices read the shared ThemeManager singleton on every call, so results
 * follow the current night mode and color style. Screenshots are written either through MediaStore
 * or to a plain folder, and can then be registered as finished download entries;
 * createOpenFileIntent later reads the folder path and URI stored on such entries. The dialog
 * methods build DialogParams through createDefaultDialog, wire their own views and positive
 * listener, apply the theme to the content view, and only then hand the params to
 * DialogBuilder.show.
 */
package app.browser.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import applocker.password.safe.fingerprint.locker.R;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.HomeItemEditActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import adapter.HomePageAdapter;
import app.dialog3.DialogBuilder;
import app.dialog3.DialogBuilder.DialogParams;
import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;
import app.menu2.ItemMenuWindow;
import app.util.StyleConfig;
import com.android.webviewlib.BrowserController;
import bus.EventHub;
import app.webdb.BookmarkDatabase;
import document.StorageDocument;
import download.FileEntry;
import downloadtask.浏览下载任务管理;
import event.DownloadAddedEvent;
import app.permission.PermissionDialogs;
import task.TaskRunner;
import bookmark.BookmarkManager;
import media.MediaStoreFile;
import model.HomeItem;
import storage.DocumentFileHelper;
import storage.StorageHelper;
import download.DownloadManager;
import theme.ThemeManager;
import ui.homepage.HomePageDisplay;
import util.DensityUtils;
import util.LayoutUtils;
import util.KeyboardUtils;
import util.Logger;
import util.StatusBarHelper;
import util.ToastUtils;

public class BrowserUiUtils {
    /**
     * The result depends only on the item's type: type 1000 gives 2 and any other type gives 3;
     * the adapter and position arguments are not read.
     */
    public static int resolveItemState(HomePageAdapter 首页适配器, int position, HomeItem item) {
        if (item.getType() == 1000) {
            return 2;
        }
        return 3;
    }

    /**
     * A fresh SimpleDateFormat is built on each call, so concurrent callers never share one
     * instance. The pattern keeps minutes but drops seconds, and the device's default locale and
     * time zone apply.
     */
    public static String formatDateTime(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Night mode always wins and yields ThemeColor0. Otherwise style indexes 0 to 8 map one step
     * up, so style 3 returns ThemeColor4. Any other index, or any exception thrown while reading
     * the theme, falls back to ThemeColorDefault.
     */
    public static int getThemeColorRes() {
        try {
            if (ThemeManager.getInstance().isNightMode()) {
                return R.style.ThemeColor0;
            }
            switch (ThemeManager.getInstance().getColorTheme().getStyle()) {
                case 0:
                    return R.style.ThemeColor1;
                case 1:
                    return R.style.ThemeColor2;
                case 2:
                    return R.style.ThemeColor3;
                case 3:
                    return R.style.ThemeColor4;
                case 4:
                    return R.style.ThemeColor5;
                case 5:
                    return R.style.ThemeColor6;
                case 6:
                    return R.style.ThemeColor7;
                case 7:
                    return R.style.ThemeColor8;
                case 8:
                    return R.style.ThemeColor9;
                default:
                    return R.style.ThemeColorDefault;
            }
        } catch (Exception ignored) {

        }
        return R.style.ThemeColorDefault;
    }

    /**
     * Only the night-mode flag decides; the activity argument is not read.
     */
    public static boolean isDayTheme(BaseActivity activity) {
        return !ThemeManager.getInstance().isNightMode();
    }

    /**
     * WebBrowserActivity always gets false, even in day mode; any other activity gets true exactly
     * when night mode is off.
     */
    public static boolean isLightStatusBarAllowed(BaseActivity activity) {
        if (activity instanceof WebBrowserActivity) {
            return false;
        }
        return !ThemeManager.getInstance().isNightMode();
    }

    /**
     * The size bits of screenLayout are masked out and compared, so only the xlarge bucket passes.
     * A large screen yields SCREENLAYOUT_SIZE_LARGE, which is below XLARGE and returns false.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Shorthand for createThemedDialog with a BasicMenuStyle built from the activity and true.
     */
    public static DialogParams createDefaultDialog(Activity activity) {
        return createThemedDialog(activity, new BasicMenuStyle(activity, true));
    }

    /**
     * Wraps the given style in an anonymous BasicMenuStyle so that focused styling paints all
     * three buttons in the current theme color over the btn_selector1 background. After
     * PermissionDialogs builds the params from that style, the title and message colors are
     * overwritten with the theme text color.
     */
    public static DialogParams createThemedDialog(Activity activity, MenuStyle menuStyle) {
        MenuStyle dialogStyle = new BasicMenuStyle(menuStyle) {
            @Override
            public void applyFocused(Context context, DialogParams 弹窗对象) {
                int color = ThemeManager.getInstance().getThemeColor();
                弹窗对象.positiveTextColor = color;
                弹窗对象.negativeTextColor = color;
                弹窗对象.neutralTextColor = color;

                弹窗对象.positiveBackground = ContextCompat.getDrawable(context, R.drawable.btn_selector1);
                弹窗对象.negativeBackground = ContextCompat.getDrawable(context, R.drawable.btn_selector1);
                弹窗对象.neutralBackground = ContextCompat.getDrawable(context, R.drawable.btn_selector1);
            }
        };
        DialogParams 弹窗对象 = PermissionDialogs.createDialogParams(activity, dialogStyle);
        弹窗对象.titleColor = 弹窗对象.messageColor = ThemeManager.getInstance().getTextColor();
        // Four backgrounds are possible. The style's isSelected flag picks the bottom popup shape
        // or the plain one, and night mode picks the night or day variant of that shape.
        弹窗对象.background = ContextCompat.getDrawable(activity,
                dialogStyle.isSelected() ? (ThemeManager.getInstance().isNightMode() ? R.drawable.popup_menu_bottom_night_bg : R.drawable.popup_menu_bottom_day_bg)
                        : (ThemeManager.getInstance().isNightMode() ? R.drawable.popup_menu_night_bg : R.drawable.popup_menu_day_bg));
        return 弹窗对象;
    }

    public static Intent createOpenAnyFileIntent(Context context, FileEntry fileEntry) {
        return createOpenFileIntent(context, fileEntry, "*/*");
    }

    /**
     * The data URI is chosen in three ways. Under scoped storage a FileProvider URI is always
     * used. Otherwise a directly accessible path gets a FileProvider URI on Android N and later
     * and a raw file URI before N. Any other path is resolved to a document, using the folder path
     * and content URI from a ProgressExtra1 extra when there is one, and empty strings otherwise.
     */
    public static Intent createOpenFileIntent(Context context, FileEntry fileEntry, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (StorageHelper.getInstance().isScopedStorage()) {
            contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), new File(fileEntry.filePath));
        } else {
            if (StorageHelper.getInstance().isDirectPath(fileEntry.filePath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), new File(fileEntry.filePath));
                } else {
                    contentUri = null;
                }
                if (contentUri == null) {
                    contentUri = Uri.parse("file://" + fileEntry.filePath);
                }
            } else {
                if (fileEntry.extra instanceof ProgressExtra1) {
                    ProgressExtra1 download3Extra = (ProgressExtra1) fileEntry.extra;
                    StorageDocument targetFile = DocumentFileHelper.getDocumentFile(new File(fileEntry.filePath),
                            download3Extra.mFolderAbsolutePath, download3Extra.mFolderContentUri);
                    contentUri = targetFile.getUri();
                } else {
                    StorageDocument targetFile = DocumentFileHelper.getDocumentFile(new File(fileEntry.filePath), "", "");
                    contentUri = targetFile.getUri();
                }
            }
        }
        // Read and write grants are added on every branch, so the receiving app can open a
        // FileProvider or document URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(contentUri, mimeType);
        return intent;
    }

    /**
     * Returns the saved file, or null when the MediaStore insert, folder creation, stale-copy
     * deletion or writing fails. The bitmap is always stored as JPEG at quality 80, whatever
     * extension fileName carries. shouldCache decides whether the result is also registered as a
     * finished download through addScreenshotRecord.
     */
    public static File saveScreenshot(Bitmap bitmap, String fileName, boolean shouldCache) {
        // Android 11+ with scoped storage: write through MediaStore into the download folder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageHelper.getInstance().isScopedStorage()) {
            String path = 浏览下载任务管理.getInstance().getDownloadPath() + "/" + fileName;
            MediaStoreFile documentFile = new MediaStoreFile(path);
            // A MediaStore row is inserted only when no file exists yet at the target path; an
            // existing file is overwritten in place through getOutputStream. An empty result from
            // insert counts as failure.
            if (!documentFile.getFile().exists()) {
                android.content.ContentValues contentValues = new android.content.ContentValues();
                contentValues.put(android.provider.MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                contentValues.put(MediaStore.DownloadColumns.DISPLAY_NAME, fileName);
                if (TextUtils.isEmpty(documentFile.insert(contentValues))) {
                    return null;
                }
            }
            // An IOException while writing makes the method return null instead of the file.
            try (OutputStream outputStream = documentFile.getOutputStream()) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
                if (shouldCache) {
                    // The recorded size is read only after the stream has been flushed, so it
                    // matches the bytes just written.
                    addScreenshotRecord(fileName, documentFile.getFile().getPath(), documentFile.getFile().length());
                }
            } catch (java.io.IOException ignored) {
                return null;
            }
            return documentFile.getFile();
        } else {
            // Without scoped storage the image is first written to a fixed WebBrowser/Image folder
            // under external storage, which is created on demand.
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WebBrowser/Image/");
            if (!directory.exists() && !directory.mkdirs()) {
                return null;
            }
            File imageFile = new File(directory, fileName);
            try (OutputStream outputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
                // With caching the image is moved into the download folder. Any file of the same
                // name there is deleted first, either directly or through the document API
                // depending on directFileAccess, and a failed delete aborts with null. After the
                // copy the record is added, the temporary image is removed (a failed removal is
                // only logged), and the download-folder file is returned.
                if (shouldCache) {
                    File downloadFile = new File(浏览下载任务管理.getInstance().getDownloadPath(), fileName);
                    if (浏览下载任务管理.getInstance().directFileAccess) {
                        if (downloadFile.exists() && !downloadFile.delete()) {
                            return null;
                        }
                    } else {
                        StorageDocument targetFile = DocumentFileHelper.findDocumentFile(downloadFile, false,
                                浏览下载任务管理.getInstance().getDownloadPath(), 浏览下载任务管理.getInstance().getDownloadUri(), "*/*");
                        if (targetFile.exists() && !targetFile.delete()) {
                            return null;
                        }
                    }
                    浏览下载任务管理.getInstance().copyFile(imageFile.getPath(), downloadFile.getPath(), false);
                    // The size is read from downloadFile after copyFile returns, so the record
                    // reflects whatever the copy produced.
                    addScreenshotRecord(fileName, downloadFile.getPath(), downloadFile.length());
                    if (!imageFile.delete()) {
                        Logger.debug("DebugLog", "截图临时文件删除失败");
                    }
                    return downloadFile;
                }
                // Without caching the file stays in the WebBrowser/Image folder.
                return imageFile;
            } catch (Exception ignored) {
                // Any exception from writing, deleting or copying turns into a null result.
                return null;
            }
        }
    }

    /**
     * Registers a saved screenshot as an already completed download: total and current size are
     * equal, progress is 1 and state is 5. The task key joins the task name with the current time,
     * so at 12345 ms it is Screenshot_12345; two calls in the same millisecond produce the same
     * key.
     */
    private static void addScreenshotRecord(String fileName, String filePath, long fileSize) {
        FileEntry fileEntry = new FileEntry();
        fileEntry.taskName = "Screenshot";
        fileEntry.taskKey = fileEntry.taskName + "_" + System.currentTimeMillis();
        fileEntry.folder = 浏览下载任务管理.getInstance().getDownloadPath();
        fileEntry.fileName = fileName;
        fileEntry.filePath = filePath;
        fileEntry.totalSize = fileSize;
        fileEntry.currentSize = fileSize;
        fileEntry.progress = 1;
        fileEntry.state = 5;
        fileEntry.createTime = System.currentTimeMillis();

        // The extra stores the download folder's path and content URI, which createOpenFileIntent
        // reads back to resolve the file when this entry is opened.
        ProgressExtra1 progressExtra = new ProgressExtra1(fileEntry.taskKey);
        progressExtra.mMimeType = "image/jpeg";
        progressExtra.mFolderAbsolutePath = 浏览下载任务管理.getInstance().getDownloadPath();
        progressExtra.mFolderContentUri = 浏览下载任务管理.getInstance().getDownloadUri();
        fileEntry.extra = progressExtra;
        DownloadManager.getInstance().addTask(fileEntry);
        EventHub.getInstance().post(new DownloadAddedEvent(fileEntry));
    }

    /**
     * Builds an unbounded ripple: with null content and a null mask it draws no shape of its own
     * and can spread past the view's bounds. The 44dp radius is set only on API 23 and above,
     * where setRadius exists; older devices keep the default radius.
     */
    public static void applyRippleBackground(Context context, View targetView) {
        int version = Build.VERSION.SDK_INT;
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_ripple));
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
        if (version >= 23) {
            rippleDrawable.setRadius(DensityUtils.dp2px(context, 44f));
        }
        LayoutUtils.setBackground(targetView, rippleDrawable);
    }

    /**
     * The icon comes from DrawableHelper, built from the current theme color and pressed color,
     * and is placed above the text.
     */
    public static void applyTopIconStyle(Activity activity, TextView textView, int drawableRes) {
        int normalColor = ThemeManager.getInstance().getThemeColor();
        int pressedColor = ThemeManager.getInstance().getPressedColor();
        Drawable drawable = DrawableHelper.createCheckableDrawable(activity.getResources(), drawableRes, normalColor, pressedColor);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        // The 60dp ripple is added only from Android M, where setRadius exists; older devices keep
        // the text view's existing background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_ripple));
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
            rippleDrawable.setRadius(DensityUtils.dp2px(activity, 60f));
            LayoutUtils.setBackground(textView, rippleDrawable);
        }
    }

    /**
     * The light flag is false in night mode and true in day mode outside a secret tab. In day mode
     * inside a secret tab it is true unless the StyleConfig style is 1 or 2. The color is 0 when
     * the style is 2; otherwise it is the night status bar color in night mode and the fixed
     * literal color in day mode.
     */
    public static void applyStatusBarStyle(WebBrowserActivity activity) {
        boolean isLightIcon;
        if (!ThemeManager.getInstance().isNightMode()) {
            boolean isSecretTab = activity.isSecretTabMode();
            if (isSecretTab) {
                int style = StyleConfig.getStyle();
                isLightIcon = style != 1 && style != 2;
            } else {
                isLightIcon = true;
            }
        } else {
            isLightIcon = false;
        }
        StatusBarHelper.setLightStatusBar(activity, isLightIcon);
        int statusBarColor = StyleConfig.getStyle() != 2 ? (ThemeManager.getInstance().isNightMode() ? ThemeManager.nightStatusBarColor : 0xFFF9F9FA) : 0;
        StatusBarHelper.setStatusBarColor(activity, statusBarColor, isDayTheme(activity));
    }

    /**
     * On Android N and later the image is shared through a FileProvider URI with read and write
     * grants. Before N the null URI makes the extra fall back to Uri.fromFile. Any exception from
     * startActivity, such as no app accepting the share, is dropped, so the call fails silently.
     */
    public static void shareImageFile(Context context, String imagePath) {
        File imageFile = new File(imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), imageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            contentUri = null;
        }
        intent.putExtra(Intent.EXTRA_STREAM, contentUri == null ? Uri.fromFile(imageFile) : contentUri);
        intent.setType("image/*");
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Offers adding the current page as a bookmark, as a home page item, or both. The bookmark
     * toggle starts selected and the home toggle starts unselected; each click flips only its own
     * selection.
     */
    public static void showAddBookmarkDialog(WebBrowserActivity activity) {
        DialogParams 弹窗配置参数 = createDefaultDialog(activity);

        弹窗配置参数.title = activity.getString(R.string.add_to);
        弹窗配置参数.negativeText = activity.getString(R.string.cancel);
        弹窗配置参数.positiveText = activity.getString(R.string.confirm);
        弹窗配置参数.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_book_mark, null);

        EditText 编辑框_标题 = 弹窗配置参数.contentView.findViewById(R.id.edit_title);
        EditText 编辑框_地址 = 弹窗配置参数.contentView.findViewById(R.id.edit_address);

        LayoutUtils.setBackground(编辑框_标题, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        LayoutUtils.setBackground(编辑框_地址, DrawableHelper.createCheckBoxDrawable(activity.getResources()));

        TextView btn_bookmark = 弹窗配置参数.contentView.findViewById(R.id.btn_bookmark);
        btn_bookmark.setSelected(true);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_bookmark.setSelected(!btn_bookmark.isSelected());
            }
        });
        applyTopIconStyle(activity, btn_bookmark, R.drawable.dialog_add_bookmark);

        TextView btn_home = 弹窗配置参数.contentView.findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_home.setSelected(!btn_home.isSelected());
            }
        });
        applyTopIconStyle(activity, btn_home, R.drawable.dialog_add_home);

        // Outside secret tabs both fields are prefilled with the current page's title and URL. In
        // a secret tab they start empty and the keyboard is shown on the title field.
        if (!activity.isSecretTabMode()) {
            编辑框_标题.setText(BrowserController.getInstance().getTitle());
            编辑框_地址.setText(BrowserController.getInstance().getUrl());
        } else {
            KeyboardUtils.showSoftInput(编辑框_标题, activity);
        }

        // The listener returns before dismissing when the title or URL is empty, or when neither
        // toggle is selected, so the dialog stays open for correction. With both toggles selected,
        // the bookmark is written first and the home item second, each with its own toast.
        弹窗配置参数.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String title = 编辑框_标题.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(activity, R.string.title_invalid);
                    return;
                }
                String url = 编辑框_地址.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(activity, R.string.address_invalid);
                    return;
                }
                if (btn_bookmark.isSelected() || btn_home.isSelected()) {
                    dialog.dismiss();
                    if (btn_bookmark.isSelected()) {
                        BookmarkItem bookmark = new BookmarkItem();
                        bookmark.setTitle(title);
                        bookmark.setUrl(url);
                        bookmark.setCreateTime(System.currentTimeMillis());
                        bookmark.setUpdateTime(System.currentTimeMillis());
                        // Whatever addBookmark returns is passed straight to the toast, and
                        // afterwards the URL is flagged with 1 in the bookmark database.
                        ToastUtils.show(activity, BookmarkDatabase.getInstance().addBookmark(bookmark));
                        BookmarkDatabase.getInstance().setBookmarkFlag(url, 1);
                    }
                    if (btn_home.isSelected()) {
                        HomeItem item = new HomeItem();
                        item.setTitle(title);
                        item.setUrl(url);
                        // The home page is refreshed only when addHomeItem reports success.
                        if (BookmarkManager.getInstance().addHomeItem(item)) {
                            activity.getHomeController().getHomePage().refresh();
                            ToastUtils.show(activity, R.string.add_home_success);
                        } else {
                            ToastUtils.show(activity, R.string.add_home_failed);
                        }
                    }
                } else {
                    ToastUtils.show(activity, R.string.the_added_type_cannot_be_empty);
                }
            }
        };

        ThemeManager.getInstance().applyTheme(弹窗配置参数.contentView);
        DialogBuilder.show(activity, 弹窗配置参数);
    }

    /**
     * Adds a home page item from a title and URL typed by the user, and refreshes the given
     * display on success. The dialog is dismissed only on success, so a failed add leaves it open
     * for another try.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public static void showAddHomePageDialog(Activity activity, HomePageDisplay display) {
        DialogParams 弹窗配置参数 = createDefaultDialog(activity);

        弹窗配置参数.title = activity.getString(R.string.add);
        弹窗配置参数.negativeText = activity.getString(R.string.cancel);
        弹窗配置参数.positiveText = activity.getString(R.string.confirm);
        弹窗配置参数.contentView = LayoutInflater.from(activity).inflate(R.layout.layout_home_page_add, null);

        EditText 编辑框_标题 = 弹窗配置参数.contentView.findViewById(R.id.edit_title);
        EditText 编辑框_地址 = 弹窗配置参数.contentView.findViewById(R.id.edit_address);

        LayoutUtils.setBackground(编辑框_标题, DrawableHelper.createCheckBoxDrawable(activity.getResources()));
        LayoutUtils.setBackground(编辑框_地址, DrawableHelper.createCheckBoxDrawable(activity.getResources()));

        编辑框_地址.setText("http://");

        弹窗配置参数.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String title = 编辑框_标题.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(activity, R.string.title_invalid);
                    return;
                }
                String url = 编辑框_地址.getText().toString();
                if (TextUtils.isEmpty(url) || "https://".equals(url.toLowerCase()) || "http://".equals(url.toLowerCase())) {
                    ToastUtils.show(activity, R.string.address_invalid);
                    return;
                }

                HomeItem homeItem = new HomeItem();
                homeItem.setTitle(title);
                homeItem.setUrl(url);
                homeItem.setIcon(null);
                if (BookmarkManager.getInstance().addHomeItem(homeItem)) {
                    dialog.dismiss();
                    ToastUtils.show(activity, R.string.add_home_success);
                    display.refresh();
                } else {
                    ToastUtils.show(activity, R.string.add_home_failed);
                }
            }
        };
        ThemeManager.getInstance().applyTheme(弹窗配置参数.contentView);
        DialogBuilder.show(activity, 弹窗配置参数);
    }

    /**
     * Shows a popup with three actions, anchored on the item's view. Before acting on the choice,
     * the listener stores this item's URL as the display's selected URL.
     */
    public static void showHomeItemMenu(final HomePageDisplay display, HomePageAdapter.HomeItemHolder itemHolder, final int position) {
        ItemMenuWindow itemMenuWindow = new ItemMenuWindow(display.getActivity(), new int[]{
                R.string.open_in_new_tab, R.string.remove, R.string.edit
        });
        itemMenuWindow.setDismissListener(new ItemMenuWindow.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        itemMenuWindow.setItemSelectListener(new ItemMenuWindow.ItemSelectListener() {
            @Override
            public void select(int resId) {
                display.setSelectedUrl(display.getAdapter().getItem(position).getUrl());
                // The selected value is matched against 0, 1 and 2. 0 opens the URL through
                // openSelectedUrl(false), 1 removes the item, and 2 starts HomeItemEditActivity
                // for a result under request code 205, which the display's activity receives.
                switch (resId) {
                    case 0:
                        display.openSelectedUrl(false);
                        break;
                    case 1:
                        // The item is fetched before removeItem changes the adapter, so the
                        // background delete still holds the right item. The display updates at
                        // once without waiting for the database delete.
                        final HomeItem homeItem = display.getAdapter().getItem(position);
                        TaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                BookmarkManager.getInstance().deleteHomeItem(homeItem);
                            }
                        });
                        display.removeItem(position, homeItem);
                        break;
                    case 2:
                        Intent intent = new Intent(display.getActivity(), HomeItemEditActivity.class);
                        display.getActivity().startActivityForResult(intent, 205);
                        break;
                    default:
                        break;
                }
            }
        });
        itemMenuWindow.show(itemHolder.itemView);
    }
}
