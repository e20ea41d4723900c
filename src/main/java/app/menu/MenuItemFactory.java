/*
 * Builds a new list of three title-only menu rows from fixed string resources, in a fixed order,
 * with new item instances on every call.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

import app.ids.StringIds;

public class MenuItemFactory {
    public static List<MenuItem2> createItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.ofIcon(StringIds.defaultMenuFirst));
        list.add(MenuItem2.ofIcon(StringIds.defaultMenuSecond));
        list.add(MenuItem2.ofIcon(StringIds.defaultMenuThird));
        return list;
    }
}
