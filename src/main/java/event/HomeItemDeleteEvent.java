package event;

import model.HomeItem;

public class HomeItemDeleteEvent {
    public final HomeItem item;

    public HomeItemDeleteEvent(HomeItem item) {
        this.item = item;
    }
}
