// Stand-in for Google Mobile Ads' NativeAdView (the ads SDK is not served here). It is a plain
// FrameLayout; no ad is ever loaded into it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
