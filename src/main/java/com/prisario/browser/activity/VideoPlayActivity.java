/*
 * Plays a video page in a web view: start() puts the URL under "video_url", and initViews reads
 * that extra back and loads it into the CustomWebView. The toolbar's navigation button goes back,
 * and the status bar is set here rather than through the base theme.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import applocker.password.safe.fingerprint.locker.R;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.base.WebBaseActivity;

import util.StatusBarHelper;

public class VideoPlayActivity extends WebBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.wb_activity_video_play;
    }

    /**
     * The key must match the one initViews reads, or the web view gets a null URL.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_url", url);
        context.startActivity(intent);
    }

    @Override
    public void applyTheme() {
        // The base theme is not applied on this screen
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Set here because applyTheme does nothing on this screen.
        StatusBarHelper.applyStatusBar(this, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CustomWebView webView = findViewById(R.id.web_view);
        // Loads whatever URL the launching intent carried under "video_url".
        webView.loadUrl(getIntent().getStringExtra("video_url"));
    }

}
