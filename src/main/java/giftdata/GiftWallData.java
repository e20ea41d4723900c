package giftdata;

/**
 * Gift wall data holder; its listener hears when the gift count changes.
 */
public final class GiftWallData {

    private GiftWallData() {
    }

    public interface GiftCountListener {
        void onDataChanged();
    }
}
