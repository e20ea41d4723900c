package event;

import model.HomeItem;

public class HomeItemUnpinEvent {
    public final HomeItem item;

    public HomeItemUnpinEvent(HomeItem item) {
        this.item = item;
    }
}
