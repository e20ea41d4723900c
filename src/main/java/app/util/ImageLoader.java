/*
 * Loads wallpapers, app icons and general images into views through Glide, and skips every Glide
 * load when the context is an activity already destroyed. URLs on the remote resource host are
 * wrapped in UrlModel, which fetches from a path resolved by CloudFileResolver but caches under
 * the URL as given. Wallpaper and original-quality loads add a watermark-based signature to the
 * cache key, and thumbnail loads pick a random built-in placeholder. App icons for the
 * uninstall-prevention hint and a set of reserved package names resolve to built-in drawables
 * before any network load.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import app.config.RemoteConfig;
import app.core.AppLockManager;
import app.model.AnonymousAccessEntity;
import app.model.BaseResourceEntity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prisario.lock.activity.base.BaseLockActivity;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.DecodeFormat;

import java.util.Random;

public class ImageLoader {
    /**
     * Nine drawables; loadImageWithPlaceholder picks one at random on each call and uses it for
     * both placeholder and error.
     */
    public static final int[] placeholders = {R.drawable.image_placeholder_001, R.drawable.image_placeholder_002, R.drawable.image_placeholder_003,
            R.drawable.image_placeholder_004, R.drawable.image_placeholder_005, R.drawable.image_placeholder_006,
            R.drawable.image_placeholder_007, R.drawable.image_placeholder_008, R.drawable.image_placeholder_009};

    public static void loadWallpaper(Context context, BaseResourceEntity baseResourceEntity, AppCompatImageView imageView, String watermark) {
        if (isActivityDestroyed(context)) {
            return;
        }

        // URLs containing the configured resourceHost go through UrlModel; other URLs are loaded
        // as plain strings.
        String url = baseResourceEntity.getWallpaperUrl(true);
        boolean isCameraPicture = url.contains(RemoteConfig.getInstance().getConfig().resourceHost);
        Glide.with(context)
                .load(isCameraPicture ? new UrlModel(url) : url)
                .placeholder(imageView.getDrawable())
                .error(R.drawable.ic_load_wallpaper_failed)
                .centerCrop()
                .signature(new ObjectKey(TextUtils.isEmpty(watermark) ? "PrisaRio" : watermark))
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    public static void loadAppIcon(Context context, AnonymousAccessEntity anonymousAccessEntity, ImageView imageView) {
        if (!TextUtils.isEmpty(anonymousAccessEntity.getPackageName())) {
            // 如果看的是防止卸载的详情
            if (anonymousAccessEntity.getPackageName().equals(AppLockManager.getInstance().getHint())) {
                imageView.setImageResource(R.drawable.ic_prevent_uninstall);
                return;
            }
            // 定义特定的 packageName 常量
            String recentPackage = "com.prisario.alg.recent";
            String syncPackage = "com.prisario.alg.sync";
            String bluetoothPackage = "com.prisario.alg.bluetooth";
            String appInfoPagePackage = "com.prisario.alg.AppInfoPage";
            String usbConnectionPackage = "com.prisario.alg.UsbConnection";
            String newAppAutoLockPackage = "com.prisario.alg.NewAppAutoLock";

            // 根据不同的 packageName 设置不同的图标
            if (anonymousAccessEntity.getPackageName().equals(recentPackage)) {
                imageView.setImageResource(R.drawable.ic_recent);
                return;
            }
            if (anonymousAccessEntity.getPackageName().equals(syncPackage)) {
                imageView.setImageResource(R.drawable.ic_auto_sync);
                return;
            }
            if (anonymousAccessEntity.getPackageName().equals(bluetoothPackage)) {
                imageView.setImageResource(R.drawable.ic_bluetooth);
                return;
            }
            if (anonymousAccessEntity.getPackageName().equals(appInfoPagePackage)) {
                imageView.setImageResource(R.drawable.ic_app_info_page);
                return;
            }
            if (anonymousAccessEntity.getPackageName().equals(usbConnectionPackage)) {
                imageView.setImageResource(R.drawable.ic_usb_connection);
                return;
            }
            if (anonymousAccessEntity.getPackageName().equals(newAppAutoLockPackage)) {
                imageView.setImageResource(R.drawable.ic_new_app_auto_lock);
                return;
            }
        }

        // With no icon URL, including an empty package name or one not matched above, the view
        // gets AppLockUtils' saved icon resource, which is also the Glide error image.
        if (TextUtils.isEmpty(anonymousAccessEntity.getIcon())) {
            imageView.setImageResource(AppLockUtils.getSavedAppIconResId());
            return;
        }
        // Checked only before the Glide load, because Glide cannot start a load for a destroyed
        // activity; the resource branches above never reach Glide.
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(anonymousAccessEntity.getIcon())
                .error(AppLockUtils.getSavedAppIconResId())
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, boolean keepOriginalWithBlur) {
        if (isActivityDestroyed(context)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        // true loads with Glide's default caching; false turns off both disk and memory caches, so
        // every call fetches the image again.
        if (keepOriginalWithBlur) {
            requestBuilder
                    .into(imageView);
            return;
        }
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the 10 pixel corners are cut on the cropped
        // image rather than on the source.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10));
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }


    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, boolean isOriginal, String watermark) {
        if (isActivityDestroyed(context)) {
            return;
        }

        boolean isCustomPicture = url.contains(RemoteConfig.getInstance().getConfig().resourceHost);
        // nextInt(9) gives an index from 0 to 8, so repeated loads can show different
        // placeholders.
        int placeholderId = placeholders[new Random().nextInt(placeholders.length)];
        RequestManager glide = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = glide.load(isCustomPicture ? new UrlModel(url) : url);
        // Original loads get a placeholder and the watermark signature. Other loads show nothing
        // while loading and are cached without a signature, so they share one entry per URL.
        if (isOriginal) {
            requestBuilder = requestBuilder
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .centerCrop()
                    .signature(new ObjectKey(TextUtils.isEmpty(watermark) ? "PrisaRio" : watermark));
        } else {
            requestBuilder = requestBuilder
                    .error(placeholderId)
                    .centerCrop();
        }
        requestBuilder.dontAnimate()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * Only activity contexts can report destroyed; application and other contexts always count as
     * live.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseLockActivity) {
            return ((BaseLockActivity) context).isDestroyed();
        } else if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    /**
     * The superclass gets the path resolved by CloudFileResolver, while getCacheKey() still returns the url
     * as passed in.
     */
    public static class UrlModel extends GlideUrl {
        /**
         * The URL as given, returned as the cache key so that cached entries do not depend on the
         * resolved path.
         */
        private final String url;

        public UrlModel(String url) {
            super(CloudFileResolver.getInstance().resolvePath(url));
            this.url = url;
        }

        @Override
        public String getCacheKey() {
            return url;
        }
    }
}
