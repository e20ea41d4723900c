package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.AppLockManager;
import app.language.LanguageHelper;
import app.model.AnonymousAccessEntity;
import app.model.AppInfo2;
import util.AppContextHolder;
import database.AppDatabase;
import task.TaskExecutor;

/**
 * Stores intruder photos and app icons in folders beside the app's files directory, not inside it.
 */
public class AnonymousPhotoStore {

    public static final String directory = AppContextHolder.getInstance().getContext().getFilesDir().getParent() + File.separator + "anonymous";

    public static final String iconDirectory = AppContextHolder.getInstance().getContext().getFilesDir().getParent() + File.separator + "anonymous_icon";

    /**
     * Returns absolute paths, or an empty list when the folder is missing or cannot be listed.
     * Final order comes from the sort, not from the loop.
     */
    public static List<String> listPhotos() {
        List<String> photos = new ArrayList<>();
        File file = new File(directory);
        if (file.exists()) {
            File[] paths = file.listFiles();
            if (paths == null) return photos;
            for (int i = paths.length - 1; i >= 0; i--) {
                photos.add(paths[i].getAbsolutePath());
            }
        }
        // reverse collation order
        Collections.sort(photos, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // A collator is taken for the current locale, so ordering follows that
                // locale's rules rather than plain character codes.
                int compare = Collator.getInstance(LanguageHelper.getCurrentLocale()).compare(o1, o2);
                if (Integer.compare(0, compare) == 1) {
                    return -1;
                } else if (Integer.compare(0, compare) == -1) {
                    return 1;
                }
                return 0;
            }

        });
        return photos;
    }

    public static void savePhoto(final byte[] bytes, final String packageName) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The name has one-second resolution, IMG_yyyy-MM-dd_HH-mm-ss.jpg, so two saves
                // within the same second use the same path. The icon reuses this stamp so photo
                // and icon pair by name.
                String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
                String path = directory + File.separator + "IMG_" + time + ".jpg";
                // Nothing is recorded unless the photo file was written. The database row is
                // inserted before the preferences that announce the new capture.
                if (writeFile(bytes, path)) {
                    AnonymousAccessEntity entity = new AnonymousAccessEntity();
                    entity.setImagePath(path);
                    entity.setPackageName(packageName);
                    fillAppInfo(entity, time);
                    AppDatabase.getInstance().insert(entity);

                    AppLockPreferences.getInstance().putString("anonymous_access_package", packageName);
                    AppLockPreferences.getInstance().putString("anonymous_access_new_file", path);
                    // Read and increment are separate calls, so the count is not atomic across
                    // concurrent saves.
                    AppLockPreferences.getInstance().setAnonymousAccessNewCount(AppLockPreferences.getInstance().getAnonymousAccessNewCount() + 1);
                }
            }

            // Leaves label and icon unset for a null package, the hint package and pseudo
            // packages. The entity is still inserted without them.
            public void fillAppInfo(AnonymousAccessEntity entity, String time) {
                if (packageName == null) return;
                if (packageName.equals(AppLockManager.getInstance().getHint())) {
                    return;
                }
                // pseudo packages have no real app info
                if (packageName.equals("com.prisario.alg.recent")) {
                    return;
                }
                if (packageName.equals("com.prisario.alg.sync")) {
                    return;
                }
                if (packageName.equals("com.prisario.alg.bluetooth")) {
                    return;
                }
                if (packageName.equals("com.prisario.alg.AppInfoPage")) {
                    return;
                }
                if (packageName.equals("com.prisario.alg.UsbConnection")) {
                    return;
                }
                if (packageName.equals("com.prisario.alg.NewAppAutoLock")) {
                    return;
                }

                AppInfo2 appInfo = AppLockUtils.getAppInfo(AppContextHolder.getInstance().getContext(), packageName);
                if (appInfo != null) {
                    // Any failure while drawing or writing the icon keeps the label already set
                    // and leaves the icon path empty.
                    try {
                        entity.setLabel(appInfo.getName());
                        String iconPath = iconDirectory + File.separator + "IMG_" + time + "_icon.jpg";
                        byte[] iconBytes = AppLockUtils.toPngBytes(AppLockUtils.drawableToBitmap(appInfo.getIcon()));
                        if (writeFile(iconBytes, iconPath)) {
                            entity.setIcon(iconPath);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }


    /**
     * Creates missing parent folders. Returns false on a path with no parent, a failed mkdirs or
     * any exception. An empty array still writes an empty file and returns true.
     */
    public static boolean writeFile(byte[] bytes, String path) {
        try {
            File file = new File(path);
            String parent = file.getParent();
            if (parent == null) return false;
            File dir = new File(parent);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

}
