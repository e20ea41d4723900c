package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.DataCache;

/**
 * Details of a hidden (vault) image shown in the private preview.
 */
public class DetailPrivacyActivity extends DetailActivity {

    public static void start(BaseActivity activity, ImageEntity entity) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        DataCache.put("preview_detail", list);
        activity.startActivity(new Intent(activity, DetailPrivacyActivity.class));
    }
}
