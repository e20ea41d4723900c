package listener;

import com.android.webviewlib.BrowserController;

/**
 * Applies changed browser defaults to the open tabs.
 */
public class SettingsChangeListener {

    public void onSettingsChanged() {
        BrowserController.getInstance().reloadPage();
    }
}
