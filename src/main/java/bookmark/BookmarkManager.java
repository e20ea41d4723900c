package bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.webdb.BookmarkDatabase;
import model.HomeItem;
import util.AppContextHolder;

/**
 * The home page tiles, kept as JSON in the "browser_home_items" preferences (the first start gets
 * a set of well-known sites), and the visit history.
 */
public class BookmarkManager {
    private static final String[][] DEFAULT_ITEMS = {
            {"Google", "https://www.google.com"}, {"YouTube", "https://m.youtube.com"},
            {"Facebook", "https://m.facebook.com"}, {"Amazon", "https://www.amazon.com"},
            {"Wikipedia", "https://en.m.wikipedia.org"}, {"Twitter", "https://mobile.twitter.com"},
            {"Instagram", "https://www.instagram.com"}
    };
    private static BookmarkManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private List<HomeItem> homeItems;

    private BookmarkManager() {
        prefs = AppContextHolder.getInstance().getApplication().getSharedPreferences("browser_home_items", Context.MODE_PRIVATE);
    }

    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    /**
     * Reads the stored tiles once; later calls do nothing.
     */
    public synchronized void load() {
        if (homeItems != null) {
            return;
        }
        String json = prefs.getString("items", null);
        if (json == null) {
            homeItems = new ArrayList<>();
            for (String[] site : DEFAULT_ITEMS) {
                HomeItem item = new HomeItem();
                item.setTitle(site[0]);
                item.setUrl(site[1]);
                add(item);
            }
            save();
        } else {
            homeItems = gson.fromJson(json, new TypeToken<List<HomeItem>>() {
            }.getType());
            Collections.sort(homeItems, new Comparator<HomeItem>() {
                @Override
                public int compare(HomeItem a, HomeItem b) {
                    return Integer.compare(a.getIndex(), b.getIndex());
                }
            });
        }
    }

    private void add(HomeItem item) {
        long id = 0;
        for (HomeItem homeItem : homeItems) {
            id = Math.max(id, homeItem.getId());
        }
        item.setId(id + 1);
        item.setIndex(homeItems.size());
        homeItems.add(item);
    }

    private void save() {
        prefs.edit().putString("items", gson.toJson(homeItems)).apply();
    }

    private HomeItem find(long id) {
        for (HomeItem homeItem : homeItems) {
            if (homeItem.getId() == id) {
                return homeItem;
            }
        }
        return null;
    }

    /**
     * A new list of the tiles in their order; the caller may change it.
     */
    public synchronized List<HomeItem> getHomeItems() {
        load();
        return new ArrayList<>(homeItems);
    }

    /**
     * Adds a tile at the end; false when a tile with the same url exists.
     */
    public synchronized boolean addHomeItem(HomeItem item) {
        load();
        for (HomeItem homeItem : homeItems) {
            if (homeItem.getUrl().equalsIgnoreCase(item.getUrl())) {
                return false;
            }
        }
        add(item);
        save();
        return true;
    }

    public synchronized void updateHomeItem(HomeItem item) {
        load();
        HomeItem stored = find(item.getId());
        if (stored != null) {
            homeItems.set(homeItems.indexOf(stored), item);
            save();
        }
    }

    /**
     * Stores the given tiles with their indexes as the new order.
     */
    public synchronized void updateHomeItems(List<HomeItem> items) {
        load();
        homeItems = new ArrayList<>(items);
        save();
    }

    public synchronized void deleteHomeItem(HomeItem item) {
        load();
        HomeItem stored = find(item.getId());
        if (stored != null) {
            homeItems.remove(stored);
            save();
        }
    }

    /**
     * Records a visit in the history; returns the row id, or -1.
     */
    public long insertHistory(String url, String title) {
        return BookmarkDatabase.getInstance().insertHistory(url, title);
    }
}
