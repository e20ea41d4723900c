package t2;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;

import util.AppContextHolder;

/**
 * Saves web pages for reading offline, as .mht web archives in the app's "offline" folder.
 */
public class OfflinePageSaver {
    private static final OfflinePageSaver instance = new OfflinePageSaver();

    public static OfflinePageSaver getInstance() {
        return instance;
    }

    public File getOfflineDir() {
        File dir = new File(AppContextHolder.getInstance().getApplication().getFilesDir(), "offline");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Archives the page under its title (or host); a name in use gets " (n)" added.
     */
    public void savePage(WebView webView) {
        if (webView == null) {
            return;
        }
        String name = webView.getTitle();
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        }
        name = TextUtils.isEmpty(name) ? "page" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(getOfflineDir(), name + ".mht");
        for (int i = 1; file.exists(); i++) {
            file = new File(getOfflineDir(), name + " (" + i + ").mht");
        }
        webView.saveWebArchive(file.getPath());
    }
}
