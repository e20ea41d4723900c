package app.browser.ui2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Target that shows drawables in an ImageView.
 *
 * <p>This class extends {@link r3.d_2} to
 * provide drawable-specific behavior for ImageView instances.</p>
 */
public class ImageViewDrawableTarget extends r3.d_2<ImageView, Drawable> {
    /**
     * Creates an ImageViewDrawableTarget to show drawables in the specified ImageView.
     *
     * @param imageView the ImageView to show drawables in
     */
    public ImageViewDrawableTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void e(Drawable drawable) {
        // The drawable is shown as soon as it is given, with no animation.
        c.setImageDrawable(drawable);
    }

    /**
     * l and m leave the current image unchanged.
     */
    @Override
    protected void l(Drawable drawable) {
    }

    @Override
    protected void m(Drawable drawable) {
    }

    /**
     * Shows the given drawable in the view.
     *
     * @param drawable   the drawable
     * @param transition the transition
     */
    @Override
    public void b(Drawable drawable, s3.b_2<? super Drawable> transition) {
        // The transition argument is ignored, and the drawable replaces the image at once.
        c.setImageDrawable(drawable);
    }
}
