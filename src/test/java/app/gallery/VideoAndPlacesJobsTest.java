package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import app.player.DisplayTarget;
import app.player.PlayerController;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import gallery.data.LocationResolver;
import store.BucketConstants;

/**
 * Issue 10 jobs 4 (places) and 5 (videos). Nothing in the app starts VideoAlbumActivity,
 * AddressAlbumActivity or LocationResolver, so the tests start them directly (as `am start` would).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndPlacesJobsTest {

    private static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.presenterContainer).findViewById(R.id.recyclerView);
    }

    /**
     * Job 5: the video album lists the videos (grouped under a date header, then plain); a tap hands
     * one to the player and opens the video screen, which plays it on its surface and pauses/resumes with the screen.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = ParamsShadow.class)
    public void videoAlbumListsVideosAndPlaysOne() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String v1 = MediaHost.addMedia(context, "Movies/v1.mp4", 3, 1700000000000L);
        MediaHost.addMedia(context, "Movies/v2.mp4", 3, 1700000100000L);
        MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v1), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        MediaHost.await(() -> list(album).getAdapter() != null && list(album).getAdapter().getItemCount() == 3);
        TextView count = album.findViewById(R.id.albumCount);
        assertEquals(context.getString(R.string.countFormat, 2), count.getText().toString());
        album.switchPresenter(false);
        MediaHost.await(() -> list(album).getAdapter().getItemCount() == 2);

        VaultJobsTest.clickItem(list(album), 1);
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        PlayerController player = PlayerController.getInstance();
        assertEquals(v1, player.getPlayingEntity().getPath());

        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        assertTrue(screen.get().isVideoReady());
        assertTrue(player.isPlaying());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.get().findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        holder.getCallbacks().iterator().next().surfaceCreated(holder);
        assertEquals(2, ((DisplayTarget) ReflectionHelpers.getField(player, "displayTarget")).getType());
        screen.pause();
        assertFalse(player.isPlaying());
        screen.resume();
        assertTrue(player.isPlaying());
        screen.get().finish();
        screen.pause().stop().destroy();
        assertNull(player.getPlayingEntity());
    }

    /** An outside app's album request (AlbumImageActivity is exported; the album as "extra_data" JSON): album id 3 opens the video albums. */
    @Test
    public void outsideAlbumRequestOfIdThreeOpensTheVideoAlbums() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        com.prisario.gallery.entity.GroupEntity videos = new com.prisario.gallery.entity.GroupEntity();
        videos.setId(3);
        videos.setBucketName("Videos");
        Intent request = new Intent().setClassName(context.getPackageName(), AlbumImageActivity.class.getName())
                .putExtra("extra_data", new com.google.gson.Gson().toJson(videos));
        assertTrue(context.getPackageManager().resolveActivity(request, 0).activityInfo.exported);
        AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, request).setup().get();
        assertEquals(VideoAlbumActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    /** The MediaPlayer shadow lacks the (native) playback params that a device's player always has. */
    @org.robolectric.annotation.Implements(MediaPlayer.class)
    public static class ParamsShadow extends ShadowMediaPlayer {
        private android.media.PlaybackParams params = new android.media.PlaybackParams().setSpeed(1f);

        @org.robolectric.annotation.Implementation
        protected android.media.PlaybackParams getPlaybackParams() {
            return params;
        }

        @org.robolectric.annotation.Implementation
        protected void setPlaybackParams(android.media.PlaybackParams p) {
            params = p;
        }
    }

    /** The player's states: 0 idle, 2 once prepared (played from the start position), 0 again on completion or a failed load. */
    @Test
    @org.robolectric.annotation.Config(shadows = ParamsShadow.class)
    public void playerStates() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String path = MediaHost.addMedia(context, "Movies/v.mp4", 3, 1700000000000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setMediaType(3);
        PlayerController player = PlayerController.getInstance();
        player.setPlayList(Collections.singletonList(entity), entity, 1000);
        assertEquals(0, player.getState());
        player.play();
        assertEquals(2, player.getState());
        assertEquals(5000, entity.getDuration());
        Object wrapper = ReflectionHelpers.getField(player, "player");
        MediaPlayer mp = ReflectionHelpers.getField(wrapper, "mediaPlayer");
        ShadowMediaPlayer shadow = Shadow.extract(mp);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, mp.getCurrentPosition());
        assertEquals(1f, mp.getPlaybackParams().getSpeed(), 0f);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, player.getState());

        ImageEntity broken = new ImageEntity();
        broken.setPath(path + ".missing");
        broken.setMediaType(3);
        player.setPlayList(Collections.singletonList(broken), broken, 0);
        player.play();
        assertEquals(0, player.getState());
    }

    /** Job 4: the resolver geocodes the photo that has GPS coordinates, stores its address, and the places screen lists it. */
    @Test
    public void placesGeocodeAndList() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String path = MediaHost.addMedia(context, "DCIM/Camera/p.jpg", 1, 1700000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/q.jpg", 1, 1700000000000L);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", new File(path));
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(path);
        exif.setLatLong(48.8566, 2.3522);
        exif.saveAttributes();

        LocationResolver resolver = new LocationResolver(context);
        Address address = new Address(Locale.US);
        address.setThoroughfare("Rue de Rivoli");
        address.setLocality("Paris");
        address.setCountryName("France");
        shadowOf((android.location.Geocoder) ReflectionHelpers.getField(resolver, "geocoder"))
                .setFromLocation(Collections.singletonList(address));
        resolver.start();
        MediaHost.await(() -> "Paris".equals(BucketConstants.getInstance().findImage(path).getCityName()));
        assertEquals("Rue de Rivoli,Paris,France", BucketConstants.getInstance().findImage(path).getAddress());

        AddressAlbumActivity places = Robolectric.buildActivity(AddressAlbumActivity.class).setup().get();
        RecyclerView groups = places.findViewById(R.id.recyclerView);
        MediaHost.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        VaultJobsTest.clickItem(groups, -1);
        assertNotNull(groups.findViewHolderForAdapterPosition(0));
    }

    /** A geocoder without a service: every lookup fails as a device's does when offline. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class FailingGeocoder {
        @org.robolectric.annotation.Implementation
        protected java.util.List<Address> getFromLocation(double latitude, double longitude, int max) throws java.io.IOException {
            throw new java.io.IOException("Service not Available");
        }
    }

    /** Counts the resolver's completion events (type 0). */
    public static class Completion {
        final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();

        @org.greenrobot.eventbus.Subscribe
        public void onDataChange(event.DataChangeEvent event) {
            if (event.type == 0) count.incrementAndGet();
        }
    }

    /** Job 4 when the geocoder fails for the photo: the resolve still completes */
    @Test
    @org.robolectric.annotation.Config(shadows = FailingGeocoder.class)
    public void placesResolveCompletesWhenTheGeocoderFails() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String path = MediaHost.addMedia(context, "DCIM/Camera/p.jpg", 1, 1700000000000L);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(path);
        exif.setLatLong(48.8566, 2.3522);
        exif.saveAttributes();
        Completion completion = new Completion();
        bus.EventHub.getInstance().register(completion);
        try {
            new LocationResolver(context).start();
            MediaHost.await(() -> completion.count.get() == 1);
        } finally {
            bus.EventHub.getInstance().unregister(completion);
        }
    }
}
