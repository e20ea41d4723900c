package event;

import android.view.View;

/**
 * Asks the browser to show the menu of a file; item is the anchor view, path the file.
 */
public class FileMenuEvent {
    public final View item;
    public final String path;

    public FileMenuEvent(View item, String path) {
        this.item = item;
        this.path = path;
    }
}
