package index;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import util.ListUtils;

/**
 * Builds the letter index of a sorted list and maps between letters and positions.
 */
public final class IndexUtils {

    private IndexUtils() {
    }

    /**
     * One entry per run of equal keys, e.g. keys A, A, B give A@0 and B@2. With topEntry a " "
     * entry for the top of the list comes first.
     */
    public static <T> List<IndexItem> buildIndex(List<T> items, ListUtils.KeyExtractor<T, String> extractor, boolean topEntry) {
        List<IndexItem> index = new ArrayList<>();
        if (topEntry) {
            index.add(new IndexItem(" ", 0));
        }
        String last = null;
        for (int i = 0; i < items.size(); i++) {
            String key = extractor.getKey(items.get(i));
            if (!TextUtils.isEmpty(key) && !key.equals(last)) {
                index.add(new IndexItem(key, i));
                last = key;
            }
        }
        return index;
    }

    public static int getPosition(IndexConfig config, IndexItem item) {
        return item.position;
    }

    /** The entry whose run contains the position, or null. */
    public static IndexItem findItem(List<IndexItem> items, IndexConfig config, int position) {
        IndexItem found = null;
        for (IndexItem item : items) {
            if (item.position <= position) {
                found = item;
            } else {
                break;
            }
        }
        return found;
    }
}
