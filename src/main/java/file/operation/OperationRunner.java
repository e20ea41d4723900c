/*
 * Runs a list of file operations on the thread that calls run(). All listener and callback notices
 * are posted to the main looper. run first tries tryBatch, which may settle the whole list with
 * one access request. Otherwise it calls check on each item in order, reports progress, and
 * collects the items that returned 0. The worker blocks on latches that outside code releases
 * (releaseStart, releaseAccredit, onUriAccredited, onDocAccredited), and on a resume latch while
 * paused. Each runner is registered by taskId for the duration of run.
 */
package file.operation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.prisario.file.dialog.ActivityScopeAccredit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import util.AppContextHolder;
import app.util.CancelSignal;
import file.media.MediaStoreManager;
import file.operation.model.DefaultOperationHelper;
import file.operation.model.OperationListener;
import file.operation.model.OperationSource;
import file.operation.observer.OperationObserver;
import file.storage.FileMoveUtils;
import app.permission.PermissionRequester;

public class OperationRunner implements Runnable {

    /**
     * Returns null for an id that is not registered, such as before run starts or after it ends.
     */
    public static OperationRunner getRunner(int id) {
        synchronized (OperationRunner.class) {
            return runners.get(id);
        }
    }

    /**
     * Blocks while the runner is paused, then reports the cancel signal. A null runner never
     * aborts, so operations can also run without a runner.
     */
    public static boolean isAborted(OperationRunner runner) {
        if (null != runner) {
            runner.waitIfPaused();
            return runner.isCancelSignalled();
        }
        return false;
    }

    /**
     * Registry of runners currently inside run(), keyed by taskId and always touched under the
     * class lock.
     */
    private static final SparseArray<OperationRunner> runners = new SparseArray<>(1);
    private boolean scopedAllowed = true;
    private final Handler handler;
    private final Context context;
    private final List<FileItem<? extends OperationSource>> items;
    private OperationObserver observer;
    private final int taskId;
    private boolean showAccredit;
    private final CancelSignal cancelSignal;
    /**
     * Pause flag. pause() sets it, and resume() and cancel() clear it. While it is set,
     * waitIfPaused blocks and progress updates are dropped.
     */
    private final AtomicBoolean cancelled;
    /**
     * accreditLatch, uriLatch and docLatch are created lazily with count 1. Once released, later
     * waits skip both the request and the block, so each request is made at most once per runner.
     */
    private CountDownLatch accreditLatch;
    private CountDownLatch uriLatch;
    private CountDownLatch docLatch;
    /**
     * While this has not been released by releaseStart, every check runs with blocking true.
     */
    private final CountDownLatch startLatch;
    private CountDownLatch resumeLatch;
    /**
     * The callbacks write scopedResult and docResult before counting their latch down. The worker
     * reads them after await returns, and the latch makes the write visible to it.
     */
    private boolean scopedResult;
    private boolean docResult;
    /**
     * Cleared when run starts and set again when run ends, including its early returns.
     */
    private boolean finished = true;
    private boolean forceScoped;
    private OperationListener listener;
    private ProgressCallback callback;

    public OperationRunner(Context context, List<FileItem<? extends OperationSource>> source) {
        this.context = context;
        this.items = source;
        listener = new DefaultOperationHelper();
        handler = new Handler(Looper.getMainLooper());
        // Elapsed milliseconds truncated to int. The same value keys the registry and is passed to
        // the listener and to ActivityScopeAccredit.
        taskId = (int) SystemClock.elapsedRealtime();
        cancelSignal = new CancelSignal();
        cancelled = new AtomicBoolean(false);
        startLatch = new CountDownLatch(1);
        resumeLatch = new CountDownLatch(1);
    }

    private void notifyStarted() {
        handler.post(this::dispatchStart);
    }

    private void postProgress(int current, int count, boolean needAccredit) {
        handler.post(() -> dispatchProgress(current, count, needAccredit));
    }

    /**
     * Takes the same lock as awaitResume, so the latch cannot be swapped between a waiter choosing
     * it and this count down.
     */
    private void releaseBarrier() {
        synchronized (this) {
            CountDownLatch l = resumeLatch;
            if (l != null) l.countDown();
        }
    }

    /**
     * Asks for all-files access and blocks until releaseAccredit. An exception, including
     * interruption, is only printed, and the worker carries on.
     */
    private void awaitAccredit() {
        try {
            if (null == accreditLatch) accreditLatch = new CountDownLatch(1);
            if (accreditLatch.getCount() > 0) {
                ActivityScopeAccredit.requestAllFilesAccredit(context, taskId, showAccredit);
                accreditLatch.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when it really waited: the start latch must still be closed and a listener
     * set. Once releaseStart has run, it returns false at once without posting.
     */
    private boolean awaitWorker() {
        try {
            if (startLatch.getCount() > 0 && listener != null) {
                notifyStarted();
                startLatch.await();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void awaitUriAccredit(List<Uri> uris) {
        try {
            // A null or empty list asks nothing and leaves scopedResult as it was.
            if (uris == null || uris.isEmpty()) return;
            if (null == uriLatch) uriLatch = new CountDownLatch(1);
            if (uriLatch.getCount() > 0) {
                ActivityScopeAccredit.requestUriAccredit(context, taskId, uris, showAccredit);
                uriLatch.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void awaitDocAccredit(List<Uri> uris) {
        try {
            // tryBatch only calls this after checking that the list is not empty.
            if (null == docLatch) docLatch = new CountDownLatch(1);
            if (docLatch.getCount() > 0) {
                ActivityScopeAccredit.requestDocAccredit(context, taskId, uris, showAccredit);
                docLatch.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void awaitResume() {
        try {
            CountDownLatch l;
            synchronized (this) {
                if (!cancelled.get()) return;
                // An open latch is reused so several waiters share it. A spent one is replaced so
                // that a new pause blocks again.
                l = resumeLatch.getCount() > 0 ? resumeLatch : (resumeLatch = new CountDownLatch(1));
            }
            l.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares every item, then reports every item as failed. The batch paths use this when they
     * end without doing the work.
     */
    private void notifyObservers() {
        if (observer != null) {
            for (FileItem<? extends OperationSource> item : items) {
                observer.prepare(context, item);
            }
            for (FileItem<? extends OperationSource> item : items) {
                observer.onItemDone(context, item, false);
            }
        }
    }

    private void postResult(List<FileItem<? extends OperationSource>> results) {
        handler.post(() -> dispatchResult(results));
    }

    private void dispatchResult(List<FileItem<? extends OperationSource>> results) {
        if (callback != null) {
            // totalCount receives results.size(), which is the length of the posted list of
            // successes, not the number of items.
            callback.onBatchResult(results, results.size());
        }
    }

    private void dispatchItem(FileItem<? extends OperationSource> file, int current, int count) {
        if (callback != null) {
            callback.onItemProgress(file, current, count);
        }
    }

    private void dispatchStart() {
        if (listener != null) {
            listener.onStart(context, taskId, showAccredit);
        }
    }

    private void dispatchProgress(int current, int count, boolean needAccredit) {
        // Updates are skipped while the pause flag is set.
        if (listener != null && !cancelled.get()) {
            listener.onProgress(context, taskId, current, count, needAccredit);
        }
    }

    private void postItem(FileItem<? extends OperationSource> item, int current, int count) {
        handler.post(() -> dispatchItem(item, current, count));
    }

    public OperationRunner setObserver(OperationObserver observer) {
        this.observer = observer;
        return this;
    }

    public OperationRunner setListener(OperationListener listener) {
        this.listener = listener;
        return this;
    }

    public OperationRunner setForceScoped(boolean forceScoped) {
        this.forceScoped = forceScoped;
        return this;
    }

    public OperationRunner setCallback(ProgressCallback callback) {
        this.callback = callback;
        return this;
    }

    public void releaseAccredit() {
        CountDownLatch countDownLatch = accreditLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public void releaseStart() {
        CountDownLatch countDownLatch = startLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public void onUriAccredited(boolean result) {
        // The result is stored before the release so the worker reads the new value after await.
        scopedResult = result;
        CountDownLatch countDownLatch = uriLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public void onDocAccredited(boolean result) {
        docResult = result;
        CountDownLatch countDownLatch = docLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * Clears the pause flag, resets the cancel signal and wakes any worker blocked in awaitResume.
     */
    public void cancel() {
        cancelled.set(false);
        cancelSignal.reset();
        releaseBarrier();
    }

    /**
     * Returns true when the batch path has handled every item and posted the result. False sends
     * run into the per-item loop. items.get(0) is reachable only after run has checked that the
     * list is not empty, and only the first item's type decides for the whole list.
     */
    private boolean tryBatch(List<FileItem<? extends OperationSource>> results) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || PermissionRequester.hasAllFilesAccess()) {
            return false;
        }
        // The else branch runs when forceScoped is set but the first item is not a
        // ScopedFileOperation, or when it is one but scopedAllowed is false.
        if ((!forceScoped || items.get(0) instanceof ScopedFileOperation)
                && (scopedAllowed || !(items.get(0) instanceof ScopedFileOperation))) {
            if (!scopedAllowed) return false;
            if (items.get(0) instanceof ScopedFileOperation) {
                List<FileItem<? extends OperationSource>> filtered = new ArrayList<>();
                scopedResult = false;
                List<Uri> uris = new ArrayList<>();
                for (FileItem<? extends OperationSource> item : items) {
                    // Each item uses its stored URI, or the media store URI for its path. An item
                    // with neither counts only if checkAccess passes; otherwise it is skipped.
                    Uri uri = item.getData().getUri(1);
                    if (null == uri) {
                        uri = MediaStoreManager.findMediaUriByPath(AppContextHolder.getInstance().getContext(), item.getPath());
                        if (null == uri) {
                            String path = item.getPath();
                            if (!FileMoveUtils.checkAccess(path, this)) {
                                if (!new File(path).canRead()) {
                                    filtered.add(item);
                                }
                                continue;
                            }
                            // Example: two items without URIs that both pass checkAccess leave
                            // uris empty. No request is made, scopedResult stays true, and both
                            // are posted.
                            scopedResult = true;
                        } else uris.add(uri);
                    } else uris.add(uri);
                    results.add(item);
                }
                if (observer != null) {
                    for (FileItem<? extends OperationSource> item : items) {
                        observer.prepare(context, item);
                    }
                }
                // For a non-empty list, the user's answer overwrites scopedResult and decides the
                // outcome for every collected item.
                awaitUriAccredit(uris);
                if (observer != null) {
                    for (FileItem<? extends OperationSource> item : results) {
                        observer.onItemDone(context, item, scopedResult);
                    }
                }
                postResult(scopedResult ? results : new ArrayList<>());
                return true;
            }
            // MoveOperation
            if (!(items.get(0) instanceof MoveOperation)) {
                return false;
            }
            List<Uri> uris = new ArrayList<>();

            for (FileItem<? extends OperationSource> item : items) {
                Uri uri = item.getData().getUri(3);
                if (null == uri) {
                    uri = MediaStoreManager.findMediaUriByPath(AppContextHolder.getInstance().getContext(), item.getPath());
                }
                if (null != uri) {
                    uris.add(uri);
                }
            }
            if (uris.isEmpty()) {
                return false;
            }
            docResult = false;
            awaitDocAccredit(uris);
            // Granted access returns false so the per-item loop performs the moves. A refusal
            // reports every item failed and posts an empty result.
            if (docResult) {
                return false;
            } else {
                notifyObservers();
            }
            postResult(new ArrayList<>());
            return true;
        } else {
            awaitAccredit();
            // If the request led to all-files access, the per-item loop runs. Otherwise every item
            // is reported failed.
            if (Environment.isExternalStorageManager()) {
                return false;
            }
            notifyObservers();
            postResult(new ArrayList<>());
            return true;
        }
    }


    /**
     * Unregisters the runner and marks it finished. The early returns in run use this; the normal
     * end repeats the same steps inline.
     */
    private void finish() {
        synchronized (OperationRunner.class) {
            runners.remove(taskId);
        }
        finished = true;
    }

    public boolean isCancelSignalled() {
        return null != cancelSignal && cancelSignal.isCancelled();
    }

    public void waitIfPaused() {
        if (cancelled.get()) awaitResume();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRunning() {
        return cancelled.get();
    }

    @Override
    public void run() {
        finished = false;
        synchronized (OperationRunner.class) {
            runners.put(taskId, this);
        }

        List<FileItem<? extends OperationSource>> results = new ArrayList<>();
        int count = items.size();
        // An empty list posts an empty result at once, unregisters and returns.
        if (count <= 0) {
            postResult(results);
            finish();
            return;
        }
        // This return also unregisters the runner first.
        if (tryBatch(results)) {
            finish();
            return;
        }
        postProgress(0, count, showAccredit);
        FileItem<? extends OperationSource> item;
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            // A cancel ends the loop, but the final progress and the results gathered so far are
            // still posted below.
            if (cancelSignal.isCancelled()) break;
            waitIfPaused();
            if (observer != null) {
                observer.prepare(context, item);
            }
            // blocking stays true until releaseStart opens the start latch.
            int result = item.check(context, startLatch.getCount() > 0 ? true : false, this);
            postProgress(i, count, showAccredit);
            waitIfPaused();
            // Below Android 11, a result of 2 waits once for the start acknowledgement and retries
            // with blocking false. If the latch is already open, awaitWorker returns false and the
            // 2 stands as a failure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && 2 == result) {
                if (awaitWorker()) {
                    waitIfPaused();
                    postProgress(i, count, showAccredit);
                    result = item.check(context, false, this);
                }
            }

            // Only 0 counts as success. Both 1 and 2 are reported as failures.
            boolean succ = 0 == result;
            if (succ) results.add(item);
            postItem(item, i, count);
            if (observer != null) {
                observer.onItemDone(context, item, succ);
            }
        }
        postProgress(count, count, showAccredit);
        postResult(results);
        synchronized (OperationRunner.class) {
            runners.remove(taskId);
        }
        finished = true;
    }


    /**
     * onBatchResult must be implemented. onItemProgress is optional and does nothing by default.
     */
    public abstract static class ProgressCallback {

        public abstract void onBatchResult(List<FileItem<? extends OperationSource>> results, int totalCount);

        public void onItemProgress(FileItem<? extends OperationSource> item, int current, int total) {
        }
    }

    /**
     * Takes effect at the worker's next waitIfPaused, including the checks operations make through
     * isAborted.
     */
    public void pause() {
        cancelled.set(true);
    }

    public void resume() {
        cancelled.set(false);
        releaseBarrier();
    }
}
