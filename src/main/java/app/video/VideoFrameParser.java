package app.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prisario.gallery.entity.ImageEntity;

import util.Logger;
import util.StringUtils;

/**
 * Parses video frames for each requested timestamp.
 * The class encapsulates MediaMetadataRetriever so only one instance is held for all requests.
 */
public class VideoFrameParser {

    private static final String TAG = "VideoFrameParser";

    private final Object lock = new Object();
    private MediaMetadataRetriever retriever;
    private String path;

    /**
     * Prepares metadata retriever for the current media
     * @param item video that needs to be parsed
     * @return prepared metadata retriever
     */
    private MediaMetadataRetriever prepareRetriever(ImageEntity item) {
        // Both public methods take this lock. Java monitors are reentrant, so loadFrame can call
        // prepareRetriever and release while it already holds the lock.
        synchronized (lock) {
            // Re-create MediaMetadataRetriever if necessary
            if (retriever == null || !StringUtils.equals(item.getPath(), path)) {
                release();
                try {
                    // The path is stored before setDataSource. If that call fails, later requests
                    // for the same path reuse the sourceless retriever instead of retrying.
                    path = item.getPath();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                } catch (Exception | OutOfMemoryError e) {
                    // setDataSource throws for invalid paths; the retriever is kept without a source
                    Logger.error(TAG, e);
                }
            }
            return retriever;
        }
    }

    /**
     * Loads a frame of the video at the certain time
     * @param item video that needs to be parsed
     * @param timeMs time moment in milliseconds
     * @return bitmap of the frame
     */
    public Bitmap loadFrame(ImageEntity item, int timeMs) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = prepareRetriever(item);
            if (retriever != null) {
                try {
                    // getFrameAtTime expects microseconds
                    long frame = timeMs * 1000L + 1;
                    return retriever.getFrameAtTime(frame, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception | OutOfMemoryError e) {
                    Logger.error(TAG, e);
                }
            }
            return null;
        }
    }

    /**
     * Releases retriever if it was initialised
     */
    public void release() {
        synchronized (lock) {
            try {
                if (retriever != null) retriever.release();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                // Cleared in finally, so a failed release still makes the next request build a new
                // retriever.
                retriever = null;
            }
        }
    }

}
