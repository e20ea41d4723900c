package app.callback;

import java.lang.ref.WeakReference;

/**
 * A delayed task that holds its two targets weakly: when it runs, onResult gets them only if
 * neither has been collected (and an activity target is not finishing).
 */
public class BackgroundTaskResult<A, B> implements Runnable {
    private final WeakReference<A> first;
    private final WeakReference<B> second;

    public BackgroundTaskResult(A first, B second) {
        this.first = new WeakReference<>(first);
        this.second = new WeakReference<>(second);
    }

    @Override
    public final void run() {
        A a = first.get();
        B b = second.get();
        if (a == null || b == null) {
            return;
        }
        if (a instanceof android.app.Activity && ((android.app.Activity) a).isFinishing()) {
            return;
        }
        onResult(a, b);
    }

    public void onResult(A first, B second) {
    }
}
