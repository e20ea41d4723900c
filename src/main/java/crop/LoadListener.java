package crop;

/**
 * Result of MaxImageView.loadImage.
 */
public interface LoadListener {
    void onLoadSuccess();

    void onLoadFailed();
}
