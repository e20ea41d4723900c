/*
 * Promo view whose content is a native ad container for the placement, with the ad layout's
 * visibility reapplied on every getView call.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.NativeAdsContainer;

import util.LayoutUtils;

import ads.AdManager;
import ads.IdRes;
import ads.LayoutRes;

public class AdPromoView extends PromoView {
    private String placement;
    private View nativeAdLayout;
    private NativeAdsContainer adContainer;

    public AdPromoView(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    @Override
    public View getView(boolean show) {
        View view = super.getView(show);
        // nativeAdLayout is set only when a container was created.
        if (nativeAdLayout != null) {
            LayoutUtils.setHidden(nativeAdLayout, show);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, boolean show) {
        adContainer = AdManager.getInstance().createNativeContainer(placement, LayoutRes.nativeAd);
        // A null container makes createView return null, so PromoView keeps no view and tries
        // again on the next getView.
        if (adContainer != null) {
            adContainer.setId(IdRes.adContainer);
            nativeAdLayout = adContainer.findViewById(IdRes.nativeAdLayout);
        }
        return adContainer;
    }
}
