package gift;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import giftdata.GiftWallData;

/**
 * Stand-in for the gift wall (cross-promotion) service, which is not rebuilt: its config is off,
 * it has no gifts, and the pages that would show them open nothing.
 */
public class GiftManager {
    private static final GiftManager INSTANCE = new GiftManager();
    private final Config config = new Config();
    private final GiftList giftList = new GiftList();
    private final List<GiftWallData.GiftCountListener> listeners = new ArrayList<>();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdLoadConfig loadConfig) {
    }

    public void refresh() {
    }

    public Config getConfig() {
        return config;
    }

    public int getGiftCount() {
        return 0;
    }

    public GiftList getGiftList() {
        return giftList;
    }

    public void addListener(GiftWallData.GiftCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GiftWallData.GiftCountListener listener) {
        listeners.remove(listener);
    }

    public void showGift(Activity activity) {
    }

    public void openGift(GiftEntity gift) {
    }

    public void openGiftActivity(Activity activity) {
    }

    public void openGiftPage(Activity activity) {
    }

    public void openGiftWall(Context context) {
    }

    /** The gift wall config; off in this stand-in. */
    public static class Config {
        public boolean isEnabled() {
            return false;
        }

        public boolean isGiftEnabled() {
            return false;
        }
    }

    /** The loaded gifts (none here). */
    public static class GiftList {
        private final List<GiftEntity> gifts = Collections.emptyList();

        /** Gives the gifts to the selector and returns its answer. */
        public <R> R select(Function<List<GiftEntity>, R> selector) {
            return selector.apply(gifts);
        }
    }
}
