package download;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * A subtitle was downloaded to path for the request's video.
 */
public class SubtitleDownloadEvent {
    public final SubtitleRequest request;
    public final SubtitleInfo info;
    public final String path;

    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo info, String path) {
        this.request = request;
        this.info = info;
        this.path = path;
    }
}
