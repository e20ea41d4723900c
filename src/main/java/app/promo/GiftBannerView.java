/*
 * Promo banner for one gift: icon, title and details, plus a poster image shown only when it can
 * be bound. Clicking any part opens the gift through GiftManager.
 */
package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import gift.GiftManager;

import image.ImageLoader;

import ads.IdRes;
import ads.LayoutRes;

public class GiftBannerView extends PromoView implements View.OnClickListener {
    private final GiftEntity gift;
    private SquareImageView imageView;

    public GiftBannerView(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    private boolean bindImage(SquareImageView imageView, boolean show) {
        // Binds only when show is false, the poster is enabled with a path, and the decoded bitmap
        // has a positive width; any other case returns false.
        if (!show && gift.getPosterPath() != null && gift.isPosterEnabled()) {
            Bitmap bitmap = ImageLoader.decodeBitmap(gift.getPosterPath());
            if (bitmap != null && bitmap.getWidth() > 0) {
                imageView.setImageBitmap(bitmap);
                imageView.setRatio(0.569F);
                imageView.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(boolean show) {
        View view = super.getView(show);
        // super.getView must run first, because createView assigns imageView. The poster is
        // decoded and bound again on every call, and a failed bind hides it.
        if (!this.bindImage(this.imageView, show)) {
            this.imageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, boolean show) {
        View view = layoutInflater.inflate(LayoutRes.giftBanner, null);
        imageView = view.findViewById(IdRes.giftPoster);
        ImageView imageViewIcon = view.findViewById(IdRes.giftIcon);
        TextView textViewTitle = view.findViewById(IdRes.giftTitle);
        TextView textViewDesc = view.findViewById(IdRes.giftDetails);
        ImageLoader.load(imageViewIcon, gift.getIconPath());
        textViewTitle.setText(gift.getTitle());
        textViewDesc.setText(gift.getDetails());
        imageViewIcon.setOnClickListener(this);
        textViewTitle.setOnClickListener(this);
        textViewDesc.setOnClickListener(this);
        view.findViewById(IdRes.giftAction).setOnClickListener(this);
        // Both the action view and the outer frame are clickable, so taps outside the text also
        // open the gift.
        view.findViewById(IdRes.giftFrame).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGift(gift);
    }
}
