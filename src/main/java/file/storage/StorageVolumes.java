package file.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Root paths of the mounted storage volumes, the primary one first.
 */
public class StorageVolumes {

    public static List<String> getVolumes(Context context) {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) continue;
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/");
                String root = index > 0 ? path.substring(0, index) : path;
                if (!roots.contains(root)) roots.add(root);
            }
        }
        return roots;
    }

    /**
     * The root of the first volume after the primary one (the SD card reached through the saved
     * document tree), or null when there is none.
     */
    public static String getFirstVolumeRoot(Context context) {
        List<String> volumes = getVolumes(context);
        return volumes.size() > 1 ? volumes.get(1) : null;
    }
}
