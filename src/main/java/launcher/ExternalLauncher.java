package launcher;

import android.app.Activity;
import android.content.Intent;

import com.prisario.lock.activity.SettingActivity;

/**
 * Opens the app's settings screen from the gallery screens.
 */
public final class ExternalLauncher {

    private ExternalLauncher() {
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
