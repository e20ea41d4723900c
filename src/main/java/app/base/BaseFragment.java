package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the theme pages. It inflates getLayoutId, hands the view to initView, and while the
 * view exists keeps the fragment on the event bus when the class has @Subscribe methods. The host
 * activity asks it about selection through the query methods below.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity activity;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, inflater, savedInstanceState);
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private boolean hasSubscribers() {
        for (Class<?> c = getClass(); c != null && c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEditable() {
        return false;
    }

    /**
     * True for pages that the host shows alone, without the category tabs.
     */
    public boolean isSingleton() {
        return false;
    }

    public int getThemeCount() {
        return 0;
    }

    public boolean isSelectMode() {
        return false;
    }

    public boolean isAllSelected() {
        return false;
    }

    /**
     * Returns true when the back press was used up (for example to leave select mode).
     */
    public boolean handleBack() {
        return false;
    }

    public void onActionClick(String action) {
    }

    public void toggleSelectAll() {
    }
}
