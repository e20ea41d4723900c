/*
 * Callback for subtitle work: one method receives the list of SubtitleInfo found for a request,
 * the other receives a path for one downloaded SubtitleInfo.
 */
package app.subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public interface SubtitleCallback {

    public void onSubtitlesLoaded(SubtitleRequest request, ArrayList<SubtitleInfo> subtitles);

    public void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path);
}
