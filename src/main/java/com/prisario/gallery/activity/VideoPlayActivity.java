package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.gallery.entity.ImageEntity;

import app.player.PlayerController;

/**
 * Full-screen player for the video that PlayerController holds as its current entry.
 */
public class VideoPlayActivity extends AppCompatActivity {
    private static final String EXTRA_AUTO_PLAY = "auto_play";

    private VideoView videoView;
    private boolean videoReady;
    private boolean wasPlaying;

    /**
     * autoPlay starts playback as soon as the video is prepared.
     */
    public static void start(Activity activity, boolean autoPlay) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        ImageEntity entity = PlayerController.getInstance().getPlayingEntity();
        if (entity == null) {
            finish();
            return;
        }
        final boolean autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoReady = true;
                if (autoPlay) {
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.fromFile(new java.io.File(entity.getPath())));
    }

    public boolean isVideoReady() {
        return videoReady;
    }

    /**
     * Whether the video was playing when the screen last went to the background.
     */
    public boolean wasPlaying() {
        return wasPlaying;
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPlaying = videoView.isPlaying();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlaying) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
