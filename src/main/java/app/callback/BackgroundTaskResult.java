package app.callback;

import java.lang.ref.WeakReference;

/**
 * A delayed task that holds its first target weakly and its second (the data, often held by
 * nothing else) strongly: when it runs, onResult gets them only if the first has not been
 * collected (and an activity target is not finishing).
 */
public class BackgroundTaskResult<A, B> implements Runnable {
    private final WeakReference<A> first;
    private final B second;

    public BackgroundTaskResult(A first, B second) {
        this.first = new WeakReference<>(first);
        this.second = second;
    }

    @Override
    public final void run() {
        A a = first.get();
        B b = second;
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
