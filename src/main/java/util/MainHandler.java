package util;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared handler on the main thread.
 */
public final class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
