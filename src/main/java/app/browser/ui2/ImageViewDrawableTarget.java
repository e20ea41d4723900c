package app.browser.ui2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Target that shows drawables in an ImageView.
 *
 * <p>This class extends {@link com.bumptech.glide.request.target.CustomViewTarget} to
 * provide drawable-specific behavior for ImageView instances.</p>
 */
public class ImageViewDrawableTarget extends com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable> {
    /**
     * Creates an ImageViewDrawableTarget to show drawables in the specified ImageView.
     *
     * @param imageView the ImageView to show drawables in
     */
    public ImageViewDrawableTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        // The drawable is shown as soon as it is given, with no animation.
        view.setImageDrawable(drawable);
    }

    /**
     * Shows the given placeholder, which may be null, in place of the released image.
     */
    @Override
    protected void onResourceCleared(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    protected void onResourceLoading(Drawable drawable) {
    }

    /**
     * Shows the given drawable in the view.
     *
     * @param drawable   the drawable
     * @param transition the transition
     */
    @Override
    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        // The transition argument is ignored, and the drawable replaces the image at once.
        view.setImageDrawable(drawable);
    }
}
