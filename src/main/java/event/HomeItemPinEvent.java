package event;

import model.HomeItem;

public class HomeItemPinEvent {
    public final HomeItem item;

    public HomeItemPinEvent(HomeItem item) {
        this.item = item;
    }
}
