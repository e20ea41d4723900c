package crop;

import android.graphics.Bitmap;

/**
 * Result of MaxImageView.crop.
 */
public interface CropListener {
    void onCropSuccess(Bitmap bitmap);

    void onCropFailed();
}
