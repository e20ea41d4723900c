package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import theme.ThemeManager;

/**
 * Base of the browser's list pages: inflates getLayoutRes into rootView, hands it to
 * onViewCreated with the saved state, and applies the colour theme once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity activity;
    public Context context;
    protected View rootView;

    protected abstract int getLayoutRes();

    protected abstract void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        onViewCreated(rootView, inflater, savedInstanceState);
        onThemeChanged();
        return rootView;
    }

    /**
     * Re-colours the page from the current theme; subclasses extend it.
     */
    public void onThemeChanged() {
        ThemeManager.getInstance().applyTheme(rootView);
    }
}
