package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.country.Language;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dialog.SubtitleListDialog;
import app.dialog.SubtitleSearchDialog;
import app.player.PlayerController;
import app.subtitle.SubtitleCallback;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import media.subtitle.SubtitleFinder;
import store.BucketConstants;
import subtitle.SubtitleDownloader;
import subtitleserver.SubtitleServer;

/**
 * Issue 10 jobs 5 (the player) and 6 (subtitles), against the subtitle server stand-in
 * (stubs/subtitleserver) on 127.0.0.1. The subtitle search opens from the video screen's button
 * (VideoPlayActivity) for the video the player holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private static final File FILES = new File("stubs/subtitleserver/files");
    private HttpServer server;
    private String defaultApiUrl;

    @Before
    public void startServer() throws Exception {
        server = SubtitleServer.start(FILES, "127.0.0.1", 0);
        defaultApiUrl = SubtitleDownloader.apiUrl;
        SubtitleDownloader.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        SubtitleDownloader.apiUrl = defaultApiUrl;
        server.stop(0);
        PlayerController.getInstance().setPlayList(null, null, 0);
    }

    private static ImageEntity video(String path) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setMediaType(3);
        return entity;
    }

    /**
     * Job 6: from the playing video's screen, search by name and language on the server, pick the
     * result, download it; the player's video takes it. The sheets pause the video; the search's
     * confirm leaves it paused, closing the result list resumes it.
     */
    @Test
    @Config(shadows = VideoAndPlacesJobsTest.ParamsShadow.class)
    public void searchDownloadAndPlayerTakesSubtitle() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String path = MediaHost.addMedia(context, "Movies/Big.Buck.Bunny.mp4", 3, 1700000000000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.presenterContainer).findViewById(R.id.recyclerView);
        MediaHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(list, 1);
        PlayerController player = PlayerController.getInstance();
        ImageEntity playing = player.getCurrentEntity();
        assertEquals(path, playing.getPath());
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertTrue(player.isPlaying());

        screen.findViewById(R.id.subtitleButton).performClick();
        assertFalse(player.isPlaying());
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SubtitleSearchDialog);
        assertEquals("Big.Buck.Bunny.mp4", ((EditText) search.findViewById(R.id.subtitleName)).getText().toString());
        search.findViewById(R.id.subtitleConfirm).performClick();
        MediaHost.await(() -> ShadowDialog.getLatestDialog() instanceof SubtitleListDialog);
        assertFalse(player.isPlaying());
        Dialog results = ShadowDialog.getLatestDialog();
        RecyclerView rows = results.findViewById(R.id.subtitleList);
        VaultJobsTest.clickItem(rows, 0);
        assertEquals(1, rows.getAdapter().getItemCount()); // the French file is not in the device's language
        results.findViewById(R.id.subtitleConfirm).performClick();

        File downloaded = new File(Environment.getExternalStorageDirectory(), "Subtitles/Big.Buck.Bunny.eng.srt");
        MediaHost.await(() -> downloaded.getAbsolutePath().equals(playing.getSubtitle()));
        assertFalse("the download sheet closes on its result", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(player.isPlaying());
        assertArrayEquals(Files.readAllBytes(new File(FILES, "Big.Buck.Bunny.eng.srt").toPath()), Files.readAllBytes(downloaded.toPath()));
        assertEquals(path, playing.getPath());
        assertEquals(downloaded.getAbsolutePath(), BucketConstants.getInstance().findImage(path).getSubtitle());
        assertEquals(context.getString(R.string.subtitle_download_success, "Big Buck Bunny"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaHost.count(context, downloaded.getAbsolutePath()));
        assertEquals(downloaded.getAbsolutePath(), SubtitleFinder.findSubtitles(playing).get(0).getPath());
    }

    /**
     * Job 5 and the player's states: a video handed to the player (as the preview does) is not
     * loaded until play(); resume() only acts on a prepared video; play() on a prepared video keeps
     * it; an error from the player drops it (state 0).
     */
    @Test
    @Config(shadows = VideoAndPlacesJobsTest.ParamsShadow.class)
    public void playerStatesResumeAndError() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String path = MediaHost.addMedia(context, "Movies/clip.mp4", 3, 1700000000000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        PlayerController player = PlayerController.getInstance();
        ImageEntity entity = video(path);
        player.play(null, entity, 2000);
        player.resume();
        assertEquals(0, player.getState());
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer"));

        player.play();
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
        player.play();
        assertSame(mp, ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer"));
        assertEquals(2, player.getState());
        assertEquals(8000, entity.getDuration());
        ShadowMediaPlayer shadow = Shadow.extract(mp);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

        shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, player.getState());
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        player.resume();
        assertEquals(0, player.getState());
    }

    /**
     * Subtitle matching: the server answers the files whose movie name holds every word of the
     * query and whose language was asked for (all languages when none); SubtitleFinder takes the
     * video folder's files of a subtitle type that contain the video's name, the chosen one first.
     */
    @Test
    public void subtitleMatching() throws Exception {
        Context context = Host.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<String>> found = new ArrayList<>();
        SubtitleCallback callback = new SubtitleCallback() {
            @Override
            public void onSubtitlesLoaded(SubtitleRequest request, ArrayList<SubtitleInfo> subtitles) {
                List<String> names = new ArrayList<>();
                for (SubtitleInfo info : subtitles) names.add(info.getName() + " " + info.getLanguage());
                Collections.sort(names);
                found.add(names);
            }

            @Override
            public void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path) {
            }
        };
        ImageEntity clip = video(new File(Environment.getExternalStorageDirectory(), "Movies/Clip.mp4").getAbsolutePath());
        Language french = new Language("French", "fra");
        SubtitleDownloader.search(activity, new SubtitleRequest().setImage(clip).setName("big buck bunny").setUserAgent("examplevideo")
                .setLanguages(Collections.singletonList(french)), callback);
        MediaHost.await(() -> found.size() == 1);
        SubtitleDownloader.search(activity, new SubtitleRequest().setImage(clip).setName("BUNNY").setUserAgent("examplevideo"), callback);
        MediaHost.await(() -> found.size() == 2);
        SubtitleDownloader.search(activity, new SubtitleRequest().setImage(clip).setName("big sintel").setUserAgent("examplevideo"), callback);
        MediaHost.await(() -> found.size() == 3);
        assertEquals(Arrays.asList(Collections.singletonList("Big.Buck.Bunny.fra.srt French"),
                Arrays.asList("Big.Buck.Bunny.eng.srt English", "Big.Buck.Bunny.fra.srt French"),
                Collections.emptyList()), found);

        File folder = new File(clip.getPath()).getParentFile();
        folder.mkdirs();
        for (String name : new String[]{"Clip.mp4", "clip.en.SRT", "clip.ass", "Clip.txt", "other.srt"}) {
            Files.write(new File(folder, name).toPath(), "1".getBytes(StandardCharsets.UTF_8));
        }
        File chosen = new File(Environment.getExternalStorageDirectory(), "Subtitles/mine.vtt");
        chosen.getParentFile().mkdirs();
        Files.write(chosen.toPath(), "1".getBytes(StandardCharsets.UTF_8));
        clip.setSubtitle(chosen.getAbsolutePath());
        List<String> names = new ArrayList<>();
        for (FolderFile file : SubtitleFinder.findSubtitles(clip)) names.add(file.getName());
        assertEquals("mine.vtt", names.get(0));
        Collections.sort(names);
        assertEquals(Arrays.asList("clip.ass", "clip.en.SRT", "mine.vtt"), names);
    }
}
