package intent;

import android.content.Intent;

import com.google.gson.Gson;
import com.prisario.gallery.entity.GroupEntity;

/**
 * Album requests from outside the screen (e.g. a home-screen shortcut): the album travels as
 * Gson JSON of a GroupEntity under "extra_data".
 */
public final class ExternalIntentHelper {

    private ExternalIntentHelper() {
    }

    public static boolean isExternalIntent(Intent intent) {
        return intent != null && intent.hasExtra("extra_data");
    }

    /** The album, or an empty one (no name) when the data cannot be read. */
    public static GroupEntity parseGroup(String data) {
        try {
            GroupEntity group = new Gson().fromJson(data, GroupEntity.class);
            if (group != null) {
                return group;
            }
        } catch (Exception ignored) {
        }
        return new GroupEntity();
    }
}
