package app.menu2;

import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;
import theme.ThemeManager;

/**
 * A bottom menu dialog of the browser. It is built from createView and shown by the constructor.
 */
public abstract class BaseMenuDialog implements View.OnClickListener {
    protected final AppCompatActivity activity;
    protected final AlertDialog dialog;
    protected View rootView;
    protected View menuContent;

    public BaseMenuDialog(AppCompatActivity activity) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity, R.style.DialogTranslucentNavigationTheme).setView(createView()).show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            window.setBackgroundDrawableResource(ThemeManager.getInstance().isNightMode()
                    ? R.drawable.main_menu_dialog_bg_night : R.drawable.main_menu_dialog_bg_day);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
        }
    }

    protected abstract View createView();

    public void refreshViews() {
        ThemeManager.getInstance().applyTheme(rootView);
    }
}
