package media;

import java.util.ArrayList;
import java.util.List;

/**
 * File types the player knows.
 */
public class MediaTypes {
    private static final String[] SUBTITLES = {"srt", "ass", "ssa", "vtt", "sub", "smi"};

    /** Subtitle extensions, lower case, with or without the leading dot. */
    public static List<String> getSubtitleExtensions(boolean withDot) {
        List<String> list = new ArrayList<>();
        for (String ext : SUBTITLES) {
            list.add(withDot ? "." + ext : ext);
        }
        return list;
    }
}
