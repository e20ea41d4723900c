package slide;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Slideshow over a list of images: every few seconds the next one is handed to the listener
 * (after the last it starts again); a touch on the frame stops it.
 */
public class SlideController {
    private static final long INTERVAL_MS = 3000;

    private final SlideTouchLayout touchLayout;
    private final OnSlideListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageEntity> images = new ArrayList<>();
    private int index;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!playing || images.isEmpty()) {
                return;
            }
            index = (index + 1) % images.size();
            listener.onSlide(images.get(index));
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public SlideController(Activity activity, SlideTouchLayout touchLayout, OnSlideListener listener) {
        this.touchLayout = touchLayout;
        this.listener = listener;
    }

    /** The images to show and the one shown now. */
    public void setData(List<ImageEntity> list, ImageEntity current) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        index = Math.max(0, images.indexOf(current));
    }

    public void start() {
        playing = true;
        if (touchLayout != null) {
            touchLayout.setSliding(true);
        }
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stop() {
        playing = false;
        if (touchLayout != null) {
            touchLayout.setSliding(false);
        }
        handler.removeCallbacks(next);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Restarts the wait for the next image after the screen turned. */
    public void onOrientationChanged() {
        if (playing) {
            start();
        }
    }

    public interface OnSlideListener {
        void onSlide(ImageEntity entity);
    }
}
