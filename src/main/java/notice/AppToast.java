package notice;

import android.widget.Toast;

import util.AppContextHolder;

/**
 * Short toasts with the application context, usable after the screen is gone.
 */
public class AppToast {

    public static void show(String message) {
        Toast.makeText(AppContextHolder.getInstance().getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
