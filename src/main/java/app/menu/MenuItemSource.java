/*
 * Supplies two row lists that popups use instead of activity-provided items.
 */
package app.menu;

import java.util.List;

public abstract class MenuItemSource {
    public abstract List<MenuItem2> getPrimaryItems();

    public abstract List<MenuItem2> getSecondaryItems();
}
