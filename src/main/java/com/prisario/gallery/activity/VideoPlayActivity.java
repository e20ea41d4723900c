package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.prisario.gallery.base.BaseGalleryActivity;

import app.dialog.SubtitleSearchDialog;
import app.player.PlayerController;
import app.player.SurfaceDisplay;
import applocker.password.safe.fingerprint.locker.R;

/**
 * The gallery's video screen: shows PlayerController's current video on a surface; the player is
 * the controller's. Its one control opens the subtitle search for that video.
 */
public class VideoPlayActivity extends BaseGalleryActivity implements SurfaceHolder.Callback {
    private static final String EXTRA_AUTO_PLAY = "auto_play";

    private boolean wasPlaying;

    /**
     * autoPlay starts the controller's current video.
     */
    public static void start(Activity activity, boolean autoPlay) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        activity.startActivity(intent);
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        if (PlayerController.getInstance().getCurrentEntity() == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ((SurfaceView) rootView.findViewById(R.id.videoSurface)).getHolder().addCallback(this);
        rootView.findViewById(R.id.subtitleButton).setOnClickListener(v -> {
            // The sheet's dismiss resumes the video when it was playing (wasPlaying).
            pausePlayback();
            new SubtitleSearchDialog(this, PlayerController.getInstance().getCurrentEntity()).show();
        });
        if (getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false)) {
            PlayerController.getInstance().play();
        }
    }

    public boolean isVideoReady() {
        return PlayerController.getInstance().getState() == 2;
    }

    /**
     * Whether the video was playing when a sheet or the screen's pause last stopped it.
     */
    public boolean wasPlaying() {
        return wasPlaying;
    }

    private void pausePlayback() {
        wasPlaying = PlayerController.getInstance().isPlaying();
        PlayerController.getInstance().pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlaying) {
            PlayerController.getInstance().resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen ends the video: the player goes back to idle with nothing to play.
        if (isFinishing()) {
            PlayerController.getInstance().setPlayList(null, null, 0);
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PlayerController.getInstance().setDisplayTarget(SurfaceDisplay.createDisplay(holder.getSurface()));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PlayerController.getInstance().setDisplayTarget(SurfaceDisplay.createNone());
    }
}
