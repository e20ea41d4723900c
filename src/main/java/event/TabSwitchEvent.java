package event;

/**
 * Asks the home page to show one of its pages.
 */
public class TabSwitchEvent {
    private final int page;

    public TabSwitchEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
