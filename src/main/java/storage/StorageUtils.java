package storage;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /** Free bytes on the primary external storage. */
    public static long getAvailableSize() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
