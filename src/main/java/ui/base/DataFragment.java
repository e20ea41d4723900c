/*
 * Base fragment that inflates its layout from getLayoutId, hands the view to initViews, and
 * registers itself with DataChangeManager as a Runnable while its view exists. run builds data
 * with createData on whichever thread calls it and passes the result to onDataLoaded on the UI
 * thread. The result is dropped if the view was destroyed in the meantime. The hosting activity
 * must be a BaseActivity.
 */
package ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import loader.DataChangeManager;

public abstract class DataFragment extends Fragment implements Runnable {

    protected BaseActivity activity;
    private View rootView;
    /**
     * Written in onCreateView and onDestroyView and read in the posted runnable, all of which run
     * on the UI thread.
     */
    private boolean destroyed;

    protected abstract int getLayoutId();

    protected abstract void initViews(View inflate, LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * The default returns null, which is still delivered to onDataLoaded.
     */
    protected Object createData() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    protected View inflateView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = inflateView(inflater);
        // Reset before initViews so that a view recreated after onDestroyView receives results
        // again. The fragment is registered only after its views are set up.
        destroyed = false;
        initViews(rootView, inflater, savedInstanceState);
        DataChangeManager.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        DataChangeManager.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // loads the data on the calling thread and delivers it on the UI thread
    @Override
    public void run() {
        Object data = createData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A load that finishes after onDestroyView is discarded instead of touching views
                // that are gone.
                if (!destroyed) {
                    onDataLoaded(data);
                }
            }
        });
    }
}
