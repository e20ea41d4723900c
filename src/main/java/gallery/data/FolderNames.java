package gallery.data;

import android.content.Context;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.gallery.action.AccountManager;
import applocker.password.safe.fingerprint.locker.R;
import config.ConfigManager;

/**
 * The vault's private albums as the screens see them, and the album / image list helpers they
 * share (names, checks, ordering).
 */
public class FolderNames {
    /** The private albums (named ones, then the default vault, id 100), as last loaded. */
    public static List<GroupEntity> albums = new ArrayList<>();
    public static List<GroupEntity> cachedGroups = new ArrayList<>();
    /** The state the album screens last loaded with. */
    public static int currentState;

    private static final int[] FIXED_IDS = {2, 3, 6, 7, 8, 12, 13, 100};

    public static int getCurrentState() {
        return currentState;
    }

    /** Album order for new albums. */
    public static int getDefaultSort() {
        return 0;
    }

    /** Reloads the private albums from the vault store. */
    public static List<GroupEntity> loadGroups() {
        List<GroupEntity> list = new ArrayList<>(ConfigManager.getInstance().getGroups(false));
        GroupEntity all = new GroupEntity(100, "");
        all.setCount(ConfigManager.getInstance().getImagesByBucket("").size());
        list.add(all);
        albums = list;
        cachedGroups = list;
        return list;
    }

    public static boolean containsName(String name, List<GroupEntity> groups) {
        if (groups == null) return false;
        for (GroupEntity group : groups) {
            if (name.equalsIgnoreCase(group.getBucketName())) return true;
        }
        return false;
    }

    /** "Album 1", "Album 2", ...: the first one not in groups. */
    public static String createDefaultName(Context context, List<GroupEntity> groups) {
        for (int i = 1; ; i++) {
            String name = context.getString(R.string.d_default_album_name, i);
            if (!containsName(name, groups)) return name;
        }
    }

    public static boolean containsPrivate(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (image.isPrivate()) return true;
        }
        return false;
    }

    public static boolean isVideoOrGif(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (image.isVideo() || image.isGif()) return true;
        }
        return false;
    }

    /** One of the built-in albums (favourites, videos, places, camera, vault, trash, ...). */
    public static boolean isFixedGroup(GroupEntity group) {
        for (int id : FIXED_IDS) {
            if (group.getId() == id) return true;
        }
        return false;
    }

    /** True when none of the items' files is on disk (or there are none). */
    public static boolean isFolderEmpty(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (image.getPath() != null && new File(image.getPath()).exists()) return false;
        }
        return true;
    }

    /** Sorted in place by the user's image order. */
    public static List<ImageEntity> sortByPreference(List<ImageEntity> images) {
        sortImages(images, AccountManager.getInstance().getImageSortType(), AccountManager.getInstance().isImageSortDesc());
        return images;
    }

    /**
     * Sorts in place. type: 1 date taken, 2 date hidden/modified, 3 name, 4 size, 5 resolution,
     * 6 duration, anything else date taken; desc reverses (newest / largest first).
     */
    public static void sortImages(List<ImageEntity> images, int type, boolean desc) {
        Comparator<ImageEntity> comparator;
        switch (type) {
            case 2:
                comparator = (a, b) -> Long.compare(Math.max(a.getPrivateTime(), a.getDate()), Math.max(b.getPrivateTime(), b.getDate()));
                break;
            case 3:
                comparator = (a, b) -> String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName()));
                break;
            case 4:
                comparator = (a, b) -> Long.compare(a.getSize(), b.getSize());
                break;
            case 5:
                comparator = (a, b) -> Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
                break;
            case 6:
                comparator = (a, b) -> Long.compare(a.getDuration(), b.getDuration());
                break;
            default:
                comparator = (a, b) -> Long.compare(a.getDate(), b.getDate());
                break;
        }
        Collections.sort(images, desc ? comparator.reversed() : comparator);
    }
}
