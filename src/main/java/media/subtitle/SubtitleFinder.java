/*
 * Collects subtitle files as FolderFile entries, either for one video or across the device. For a
 * video, findSubtitles runs scanFolder over the app's subtitle folder and then over the video's
 * own folder. Both scans keep files whose lowercased name ends with a subtitle extension and
 * contains the lowercased video name, and the subtitle already set on the entity is then moved to
 * the front. listSubtitleFiles applies only the extension test to one folder, and
 * querySubtitleFiles asks the MediaStore for every non-empty file whose path ends with a subtitle
 * extension. The folder and MediaStore lookups catch their own exceptions and print them only when
 * debugging is on.
 */
package media.subtitle;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.PathUtils;

import media.MediaTypes;

import app.base.CloseUtils;
import util.DebugFlags;
import util.FilePathUtils;

public class SubtitleFinder {
    private static List<String> timeTagPatterns = new ArrayList<>();

    static {
        timeTagPatterns.add("\\[\\d{2}\\:\\d{2}\\.\\d{2}\\]");
        timeTagPatterns.add("\\[\\d{2}\\:\\d{2}");
        timeTagPatterns.add("\\[\\d{2}\\:\\d{2}\\:\\d{2}\\]");
    }

    /**
     * Accepts a name when its lowercased form ends with one of the given endings and also contains
     * videoStem. The endings are compared as given, so only lowercase endings can match, and an
     * empty videoStem rejects every file. With videoStem "movie" and an ending ".srt",
     * "Movie.EN.srt" passes and "other.srt" does not.
     */
    private static boolean matchesLyricFile(List patterns, String videoStem, File dir, String n) {
        if (!TextUtils.isEmpty(n)) {
            String name = n.toLowerCase();
            for (String ending : (List<String>) patterns) {
                if (name.endsWith(ending)) {
                    if (!TextUtils.isEmpty(videoStem) && name.contains(videoStem)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same extension test as matchesLyricFile without the video-name check, and
     * rejects empty or null names.
     */
    private static boolean matchesSubtitleName(List patterns, File dir, String n) {
        if (!TextUtils.isEmpty(n)) {
            String name = n.toLowerCase();
            for (String ending : (List<String>) patterns) {
                if (name.endsWith(ending)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<FolderFile> findSubtitles(ImageEntity entity) {
        // The stem is lowercased once here so it can be compared with the lowercased file names in
        // matchesLyricFile.
        String videoStem = FilePathUtils.getNameWithoutExtension(entity.getPath()).toLowerCase();
        List<FolderFile> result = new ArrayList<>(scanFolder(PathUtils.getSubtitleFolder(), videoStem));
        String videoPath = entity.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            // The video's folder is scanned only when the video file still exists and has a parent
            // path.
            if (videoFile.exists()) {
                String parentPath = videoFile.getParent();
                if (!TextUtils.isEmpty(parentPath)) {
                    result.addAll(scanFolder(parentPath, videoStem));
                }
            }
        }
        // the subtitle already chosen for this video goes first
        if (entity.getSubtitlePath() != null && entity.getSubtitlePath().startsWith("/") && new File(entity.getSubtitlePath()).exists()) {
            // Only an absolute path to an existing file is used. remove drops at most one equal
            // entry before the path is inserted at index 0, so the chosen subtitle always heads
            // the list.
            FolderFile opened = new FolderFile(entity.getSubtitlePath());
            result.remove(opened);
            result.add(0, opened);
        }
        return result;
    }

    public static List<FolderFile> querySubtitleFiles(Context context) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{"_id", "_data"};
        List<String> extensions = MediaTypes.getSubtitleExtensions(false);
        // For two extensions a and b this builds "_size>0 and (_data like '%a' or _data like
        // '%b')". The first pass opens the parenthesis, each pass appends one like clause, and the
        // last pass closes it instead of adding " or ".
        String selection = "_size>0 and ";
        for (int i = 0; i < extensions.size(); i++) {
            if (i == 0) {
                selection = selection + "(";
            }
            selection = selection + "_data like '%" + ((String) extensions.get(i))
                    + "'";
            selection = i == extensions.size() - 1 ? selection + ")" : selection + " or ";
        }
        Cursor cursor = null;
        List<FolderFile> scanned = null;
        try {
            // Rows come back sorted by title, and the column indexes follow the projection: 0 is
            // _id and 1 is _data.
            cursor = context.getContentResolver().query(uri,
                    projection, selection, null, "title asc");
            if (cursor != null) {
                // The method returns null, not an empty list, when the resolver gives no cursor or
                // throws before this point. Rows whose file no longer exists on disk are skipped.
                scanned = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(1));
                    if (file.exists()) {
                        FolderFile folderFile = new FolderFile(file);
                        folderFile.setId(cursor.getLong(0));
                        scanned.add(folderFile);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugFlags.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return scanned;
    }

    /**
     * Lists every file in the folder with a subtitle extension, whichever video it belongs to. A
     * missing path or a non-directory gives an empty list, and a null from listFiles is treated as
     * an empty folder.
     */
    public static List<FolderFile> listSubtitleFiles(String folderPath) {
        List<FolderFile> folder = new ArrayList<>();
        try {
            File dir = new File(folderPath);
            if (dir.exists() && dir.isDirectory()) {
                List<String> extensions = MediaTypes.getSubtitleExtensions(true);
                File[] files = dir.listFiles((dir1, n) -> matchesSubtitleName(extensions, dir1, n));
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null) {
                            folder.add(new FolderFile(f));
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugFlags.DEBUG) {
                e.printStackTrace();
            }
        }
        return folder;
    }

    /**
     * Per-folder step of findSubtitles: the same walk as listSubtitleFiles, but filtered through
     * matchesLyricFile with the video's name. It returns an empty list on a missing folder or on
     * any exception.
     */
    private static List<FolderFile> scanFolder(String folderPath, String videoStem) {
        List<FolderFile> folder = new ArrayList<>();
        try {
            File dir = new File(folderPath);
            if (dir.exists() && dir.isDirectory()) {
                List<String> extensions = MediaTypes.getSubtitleExtensions(true);
                File[] files = dir.listFiles((dir1, n) -> matchesLyricFile(extensions, videoStem, dir1, n));
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null) {
                            folder.add(new FolderFile(f));
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugFlags.DEBUG) {
                e.printStackTrace();
            }
        }
        return folder;
    }
}
