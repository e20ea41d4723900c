/*
 * Base for views that load data off the UI thread and show it in a root view placed in a
 * container. attachTo adds the root view and starts a load. startLoad queues this object on the
 * TaskExecutor, whose run() calls loadInBackground there and posts applyLoadedData to the UI
 * thread. The loading flag is set from construction until attachTo and set again by detach, and it
 * blocks both steps while the view is detached.
 */
package app.gallery.group;

import android.view.View;
import android.view.ViewGroup;

import app.menu.MenuItem2;
import app.menu.MenuPopup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import task.TaskExecutor;

public abstract class AsyncGroupLoader implements Runnable, MenuPopup.ItemClickListener {
    protected View rootView;
    protected BaseActivity activity;
    // True while the view is not attached to a container
    private final AtomicBoolean loading = new AtomicBoolean(true);

    public AsyncGroupLoader(BaseActivity activity) {
        this.activity = activity;
    }

    public void attachTo(ViewGroup container) {
        loading.set(false);
        if (rootView == null) {
            rootView = getRootView();
        }
        // The view is added only when it has no parent, so repeated attachTo calls do not add it
        // twice.
        if (rootView.getParent() == null) {
            container.addView(rootView);
        }
        startLoad();
    }

    public void detach() {
        loading.set(true);
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public View getRootView() { return rootView; }

    public List<MenuItem2> getImageGroups() { return null; }

    public List<MenuItem2> getImageGroupsFiltered() { return null; }

    public List<MenuItem2> getImageGroupsByDate() { return null; }

    public List<MenuItem2> getImageGroupsByTime() { return null; }

    public List<MenuItem2> getImageGroupsByPlace() { return null; }

    public List<MenuItem2> getImageGroupsByType() { return null; }

    public void startLoad() {
        TaskExecutor.getInstance().execute(this);
    }

    protected abstract Object loadInBackground();

    public abstract boolean onBackPressed();

    protected abstract void applyLoadedData(Object data);

    public int scrollToImage(ImageEntity image) {
        // Default for views that cannot locate an image.
        return -1;
    }

    @Override
    public void onItemClick(MenuItem2 item, View view) {}

    // Loads in the background and applies the result on the UI thread if still attached
    @Override
    public void run() {
        // Loads are skipped while detached, including any started before the first attachTo.
        if (loading.get()) {
            return;
        }
        final Object data = loadInBackground();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because detach may run while loadInBackground is
                // working; in that case the result is dropped.
                if (!loading.get()) {
                    applyLoadedData(data);
                }
            }
        });
    }
}
