/*
 * Supplies layout id 0 to the base activity and sets up no views.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseGalleryActivity;

public class SearchActivity extends BaseGalleryActivity {
  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {}
}
