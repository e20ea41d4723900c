/*
 * Supplies layout id 0, sets up no views, and passes pointer capture changes straight to the
 * superclass.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseGalleryActivity;

public class SecuritySettingActivity extends BaseGalleryActivity {
  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {}

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    super.onPointerCaptureChanged(hasCapture);
  }
}
