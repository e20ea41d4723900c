/*
 * Promo view that pairs one gift row, which opens the gift when tapped, with a native ad for the
 * placement whenever the ad manager supplies a container. getView reapplies visibility to both
 * parts each time.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import gift.GiftManager;

import image.ImageLoader;

import util.LayoutUtils;

import ads.AdManager;
import ads.IdRes;
import ads.LayoutRes;

public class GiftPromoView extends PromoView implements View.OnClickListener {
    private final GiftEntity gift;
    private ViewGroup giftView;
    private AdmobNativeLayout nativeLayout;
    private String placement;

    public GiftPromoView(Context context, String placement, GiftEntity gift) {
        super(context);
        this.placement = placement;
        this.gift = gift;
    }

    @Override
    public View getView(boolean show) {
        View view = super.getView(show);
        // nativeLayout stays null when no ad container was made, so only the gift row is toggled
        // then.
        if (nativeLayout != null) {
            LayoutUtils.setHidden(nativeLayout, show);
        }
        if (giftView != null) {
            LayoutUtils.setHidden(giftView, show);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, boolean show) {
        View view = layoutInflater.inflate(LayoutRes.giftPromo, null);
        giftView = view.findViewById(IdRes.giftLayout);
        // Only the row container gets the click listener here; the icon, title and details inside
        // it get none of their own.
        giftView.setOnClickListener(this);
        ImageView imageView = giftView.findViewById(IdRes.giftIcon);
        TextView textTitle = giftView.findViewById(IdRes.giftTitle);
        TextView textDesc = giftView.findViewById(IdRes.giftDetails);
        ImageLoader.load(imageView, gift.getIconPath());
        textTitle.setText(gift.getTitle());
        textDesc.setText(gift.getDetails());
        NativeAdsContainer adContainer = AdManager.getInstance().createNativeContainer(placement, LayoutRes.nativeAd);
        // Without a container the ad slot stays empty and nativeLayout stays null; with one, the
        // container is added to the slot at full width and wrapped height.
        if (adContainer != null) {
            nativeLayout = (AdmobNativeLayout) adContainer.findViewById(IdRes.nativeAdLayout);
            adContainer.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
                @Override
                public void onNativeViewChanged(NativeAdView nativeAdView) {

                }
            });
            ((LinearLayout) view.findViewById(IdRes.adContainer)).addView(adContainer, new LinearLayout.LayoutParams(-1, -2));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every click source in this view opens the same gift.
        GiftManager.getInstance().openGift(gift);
    }
}
