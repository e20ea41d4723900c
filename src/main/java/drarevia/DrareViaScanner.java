/*
 * Builds ImageEntity records for media files kept in two hidden directories, for use in a gallery.
 * scanHiddenFiles lists each directory and keeps extensionless names that start with "ijoy_hf_".
 * For each one it fills in the path, time, size and bucket fields. It then calls buildDisplayPath
 * to derive a readable name and the taken time from the file name. Videos also get a duration from
 * readVideoDuration.
 */
package drarevia;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import helper.MediaUtils;

public class DrareViaScanner {
    private final Context context;
    private final SimpleDateFormat dateFormat;

    public DrareViaScanner(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    /**
     * Expects names shaped "ijoy_hf_<type>_<ext>_<millis>". For example, "ijoy_hf_v_mp4_12345"
     * becomes the parts ["v","mp4","12345"], which gives a path of the display folder, a
     * separator, "VID_", the formatted time and ".mp4". As a side effect, it sets the entity's
     * date taken from the millis part.
     */
    private String buildDisplayPath(ImageEntity image, String folderPath, String fileName) {
        String timestampPart = fileName.replace("ijoy_hf_", "");
        String[] parts = timestampPart.split("_");
        // Any other part count returns null, and scanHiddenFiles then skips the file.
        if (parts.length != 3) return null;

        StringBuilder displayPathBuilder = new StringBuilder();
        displayPathBuilder.append(MediaUtils.getDisplayFolder(context, folderPath));
        displayPathBuilder.append(File.separator);

        String mediaPrefix;
        if (fileName.startsWith("ijoy_hf_v_")) {
            mediaPrefix = "VID_";
        } else if (fileName.startsWith("ijoy_hf_i_")) {
            mediaPrefix = "IMG_";
        } else {
            // Type letters other than v or i still produce a path, with this prefix.
            mediaPrefix = "ERROR_";
        }
        displayPathBuilder.append(mediaPrefix);

        // A third part that is not numeric throws NumberFormatException out of this method and out
        // of the whole scan.
        long timeMillis = Long.parseLong(parts[2]);
        image.setDateTaken(timeMillis);
        // Formats the time with the pattern yyyyMMdd_HHmmss in the default time zone.
        String formattedDate = dateFormat.format(timeMillis);
        displayPathBuilder.append(formattedDate);
        displayPathBuilder.append(".");
        displayPathBuilder.append(parts[1]);

        return displayPathBuilder.toString();
    }

    /**
     * Returns the duration metadata in milliseconds. It returns 0 when the key is absent or the
     * file can't be read, and the retriever is always released.
     */
    private long readVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String metaDur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(metaDur == null ? "0" : metaDur);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public List<ImageEntity> scanHiddenFiles() {
        List<ImageEntity> images = new ArrayList<>();
        List<String> directories = new ArrayList<>();
        directories.add(MediaUtils.getPrimaryHiddenDir(context));
        directories.add(MediaUtils.getSecondaryHiddenDir(context));
        for (String directory : directories) {
            File[] files = new File(directory).listFiles();
            if (files == null) continue;
            String folderName = MediaUtils.getDisplayFolder(context, directory).toLowerCase();
            // Files from the same directory share a bucket id, the hash of the lowercased display
            // folder name.
            int bucketId = folderName.hashCode();
            for (File file : files) {
                String fileName = file.getName();
                // Skips names that contain a dot, so only extensionless files are taken.
                if (fileName.contains(".")) continue;
                if (!fileName.startsWith("ijoy_hf_")) continue;
                ImageEntity image = new ImageEntity();
                String filePath = file.getAbsolutePath();
                image.setPath(filePath);
                image.setModifiedTime(file.lastModified());
                image.setBucketId(bucketId);
                String bucketName = null;
                boolean allImagesGroupOnly = BaseGalleryActivity.isAllImagesGroupOnly();
                // The bucket name is left null when the gallery groups everything into all images.
                if (!allImagesGroupOnly) bucketName = "Default folder";
                image.setBucketName(bucketName);
                image.setOriginalPath(image.getPath());

                String newFilePath = buildDisplayPath(image, directory, fileName);
                if (TextUtils.isEmpty(newFilePath)) continue;

                image.setDisplayPath(newFilePath);
                // The video check tests the name prefix, while the image check tests for the
                // marker anywhere in the name. Other types get no media type.
                if (fileName.startsWith("ijoy_hf_v_")) {
                    image.setMediaType(3);
                    image.setDuration(readVideoDuration(filePath));
                } else if (fileName.contains("ijoy_hf_i_")) {
                    image.setMediaType(1);
                }

                image.setSize(file.length());
                images.add(image);
            }
        }
        return images;
    }
}
