package event;

import android.view.View;

/**
 * Asks the browser to show the menu of a download row; item is the row's anchor view.
 */
public class DownloadMenuEvent {
    public final View item;

    public DownloadMenuEvent(View item) {
        this.item = item;
    }
}
