package app.icon;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model.AppInfo2;

/**
 * Shows an app's icon: the icon the AppInfo2 carries, else the installed package's icon, else
 * the fallback drawable.
 */
public final class AppIconLoader {

    public static void loadIcon(ImageView view, AppInfo2 app, int fallbackRes) {
        Drawable icon = app == null ? null : app.getIcon();
        if (icon == null && app != null && app.getPackageName() != null) {
            try {
                icon = view.getContext().getPackageManager().getApplicationIcon(app.getPackageName());
            } catch (PackageManager.NameNotFoundException ignored) {
                // Not installed (or a pseudo entry): the fallback is shown.
            }
        }
        if (icon != null) {
            view.setImageDrawable(icon);
        } else {
            view.setImageResource(fallbackRes);
        }
    }

    public static void loadIcon(ImageView view, AppInfo2 app) {
        loadIcon(view, app, android.R.drawable.sym_def_app_icon);
    }

    public static void load(ImageView view, AppInfo2 app) {
        loadIcon(view, app);
    }
}
