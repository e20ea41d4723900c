package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.privacy.PrivacyPageConfig;
import applocker.password.safe.fingerprint.locker.R;

/**
 * Shows the privacy policy (or terms) page described by a PrivacyPageConfig: the bundled HTML
 * asset when it exists, otherwise the URL; the Chinese variants on a Chinese locale.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * The config holds drawables, which an Intent cannot carry, so it is handed over here.
     */
    private static PrivacyPageConfig pendingConfig;

    public static void start(Context context, PrivacyPageConfig config) {
        pendingConfig = config;
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        PrivacyPageConfig config = pendingConfig != null ? pendingConfig : new PrivacyPageConfig();

        Toolbar toolbar = findViewById(R.id.privacy_toolbar);
        toolbar.setTitle(config.title);
        if (config.textColors != null) {
            toolbar.setTitleTextColor(config.textColors.getDefaultColor());
        } else {
            toolbar.setTitleTextColor(config.textColor);
        }
        if (config.toolbarBackground != null) {
            toolbar.setBackground(config.toolbarBackground);
        } else {
            toolbar.setBackgroundColor(config.toolbarColor);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.privacy_web_view);
        if (config.background != null) {
            webView.setBackground(config.background);
        }
        if (config.nightMode) {
            webView.setBackgroundColor(0xFF1C1E20);
        }
        webView.setWebViewClient(new WebViewClient());
        boolean chinese = Locale.getDefault().getLanguage().startsWith("zh");
        String asset = chinese && config.assetFileCn != null ? config.assetFileCn : config.assetFile;
        String url = chinese && config.urlCn != null ? config.urlCn : config.url;
        if (asset != null && hasAsset(asset)) {
            webView.loadUrl("file:///android_asset/" + asset);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    private boolean hasAsset(String name) {
        try (InputStream ignored = getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
