package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

import imagecache.CachePolicy;

/**
 * Glide loads for web icons, gift pictures and file thumbnails. With CachePolicy.NO_CACHE the
 * loads skip Glide's disk cache.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private Context context;
    private CachePolicy cachePolicy;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    private static <T> RequestBuilder<T> applyCache(RequestBuilder<T> builder) {
        if (INSTANCE.cachePolicy == CachePolicy.NO_CACHE) {
            return builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return builder;
    }

    /** The icon url when given, otherwise the site's /favicon.ico. */
    public static String buildUrl(String iconUrl, String siteUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        }
        if (TextUtils.isEmpty(siteUrl)) {
            return null;
        }
        Uri uri = Uri.parse(siteUrl);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    public static void load(ImageView view, String url) {
        applyCache(Glide.with(view).load(url)).into(view);
    }

    public static void load(ImageView view, String url, RequestListener<Drawable> listener) {
        applyCache(Glide.with(view).load(url)).listener(listener).into(view);
    }

    public static void loadImage(ImageView view, String path, int defaultRes) {
        applyCache(Glide.with(view).load(path)).placeholder(defaultRes).error(defaultRes).into(view);
    }

    /** Loads the file scaled to size x size pixels. */
    public static void loadScaledImage(ImageView view, String path, int size, int defaultRes) {
        applyCache(Glide.with(view).load(path)).override(size, size).placeholder(defaultRes).error(defaultRes).into(view);
    }

    /** Decodes the image file, or null when it is missing or unreadable. */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
