package app.browser.ui2;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Utility class for file type detection and thumbnail loading.
 *
 * <p>This class provides methods for categorizing file MIME types into
 * common categories and loading appropriate thumbnails for different
 * file types using Glide.</p>
 */
public class FileTypeUtils {

    /**
     * Determines the file category based on MIME type.
     *
     * <p>Categorizes files into six main categories based on their MIME
     * type: audio, image, text, video, Android package (APK), and PDF.
     * Files that don't match any of these categories are classified as "other".</p>
     *
     * <ul>
     * <li>audio - MIME types starting with "audio"</li>
     * <li>image - MIME types starting with "image"</li>
     * <li>text - MIME types starting with "text"</li>
     * <li>video - MIME types starting with "video"</li>
     * <li>application/vnd.android.package-archive - Android APK files</li>
     * <li>pdf - PDF documents (MIME types containing "pdf")</li>
     * <li>other - All other file types</li>
     * </ul>
     *
     * @param mimeType The MIME type string
     * @return The file category string representing the MIME type
     */
    public static String getFileCategory(String mimeType) {
        // Null or empty input yields "other".
        if (!TextUtils.isEmpty(mimeType)) {
            // Prefixes are matched without the slash and in this order. For example, "image/pdf"
            // is "image", while "application/pdf" reaches the pdf check.
            if (mimeType.startsWith("audio")) {
                return "audio";
            }
            if (mimeType.startsWith("image")) {
                return "image";
            }
            if (mimeType.startsWith("text")) {
                return "text";
            }
            if (mimeType.startsWith("video")) {
                return "video";
            }
            if (mimeType.equals("application/vnd.android.package-archive")) {
                // Unlike the other categories, APKs are returned as the full MIME type rather than
                // a short name.
                return "application/vnd.android.package-archive";
            }
            if (mimeType.contains("pdf")) {
                return "pdf";
            }
        }
        return "other";
    }

    /**
     * Loads a thumbnail preview for a file into an ImageView.
     *
     * <p>For video and image files the file itself is loaded with Glide, using a
     * type-specific placeholder. For other file types, an icon for the MIME type
     * is shown.</p>
     *
     * @param activity            The activity context; nothing is loaded if it is null, finishing or destroyed
     * @param imageView           The ImageView to display the thumbnail
     * @param mimeType            The MIME type of the file
     * @param fileUri             The URI string of the file to load
     */
    public static void loadThumbnail(Activity activity, ImageView imageView, String mimeType, String fileUri) {
        // For a null, finishing or destroyed activity, no Glide request starts and the ImageView
        // is not changed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            RequestBuilder request;
            int placeholderRes;
            // mimeType must not be null here, unlike in getFileCategory.
            if (mimeType.startsWith("video")) {
                request = (RequestBuilder) ((RequestBuilder) Glide.with(activity).load(fileUri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)).centerCrop();
                // The same type-specific drawable is passed to both placeholder and error.
                placeholderRes = R.drawable.file_video_new;
                ((RequestBuilder) ((RequestBuilder) request.placeholder(placeholderRes)).error(placeholderRes)).into(imageView);
            } else if (mimeType.startsWith("image")) {
                request = (RequestBuilder) ((RequestBuilder) Glide.with(activity).load(fileUri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)).centerCrop();
                placeholderRes = R.drawable.file_image_new;
                ((RequestBuilder) ((RequestBuilder) request.placeholder(placeholderRes)).error(placeholderRes)).into(imageView);
            } else {
                // Non-media types get a static icon, and fileUri is not read.
                imageView.setImageResource(DrawableHelper.getFileIconRes(mimeType));
            }
        }
    }
}
