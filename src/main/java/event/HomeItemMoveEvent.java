package event;

import model.HomeItem;

/**
 * A home item was moved onto the home page.
 */
public class HomeItemMoveEvent {
    private final HomeItem item;

    public HomeItemMoveEvent(HomeItem item) {
        this.item = item;
    }

    public HomeItem getItem() {
        return item;
    }
}
