package async;

import android.os.Handler;
import android.os.Looper;

import executor.ThreadPool;

/**
 * Runs a work on the shared pool and hands its result to the callback on the main thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AsyncTaskBuilder {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object param;
    private AsyncTaskWork work;
    private AsyncTaskCallback callback;

    private AsyncTaskBuilder(Object param) {
        this.param = param;
    }

    public static AsyncTaskBuilder create(Object param) {
        return new AsyncTaskBuilder(param);
    }

    public AsyncTaskBuilder setWork(AsyncTaskWork<?, ?, ?, ?> work) {
        this.work = work;
        return this;
    }

    public AsyncTaskBuilder setCallback(AsyncTaskCallback<?, ?> callback) {
        this.callback = callback;
        return this;
    }

    public void execute(final Object[] params) {
        final AsyncTaskPublisher publisher = new AsyncTaskPublisher() {
        };
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = work.doWork(param, publisher, params);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(param, result);
                        }
                    });
                }
            }
        });
    }
}
