/*
 * Holds the app-wide lock settings: a lock mode and two selected style names, one for number locks
 * and one for lock type 2000, all read from AppLockPreferences when the class loads. Lookups turn
 * a stored name into a resource entity by searching three repositories in turn, and fall back to a
 * default id chosen from the global style. Factory methods turn an entity into a keypad
 * NumberStyle or a SourceLoader, and loadIcon shows an entity's preview image. The two name
 * setters write to preferences and post a ThemeDataChangedEvent only when given a non-null name
 * that differs from the cached one.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.util.Iterator;

import bus.EventHub;
import util.AppContextHolder;
import util.DeviceUtils;
import app.event.ThemeDataChangedEvent;
import fingerprint.FingerprintManager;
import keyboard.AlternateNumberStyle;
import keyboard.DefaultNumberStyle;
import lockstyle.SourceLoader;
import keyboard.LayoutNumberStyle;
import lockstyle.NumberStyle;
import app.keyview.ColorOverlayView;
import app.keyview.ColoredKeyView;
import app.keyview.DrawableKeyView;
import app.keyview.ImageKeyView;
import app.keyview.NumberKeyView;
import app.keyview.PlainKeyView;
import app.keyview.TintBadgeView;
import app.keyview.TintKeyView;
import app.keyview.TintLabelView;
import app.model.BaseResourceEntity;
import app.model.ResourceEntity;
import app.resource.WallpaperRepository;

public class LockConfig {
    /**
     * Derived once from the global style in the static block and never changed, so a style change
     * only takes effect for this value when the class is next loaded.
     */
    public static final String defaultSourceId;
    public static final String fallbackSourceId;
    /**
     * Cached copy of the saved number style name, kept in step with preferences by
     * setCurrentSourceName.
     */
    private static String currentSourceName;
    private static String secondarySourceName;
    /**
     * Values 1000 and 3000 count as default mode, and 2000 counts as secondary mode; any other
     * value is neither.
     */
    private static int lockMode;

    static {
        int style = StyleConfig.getStyle();
        // Style 0 gives "0001", style 2 gives "9999", and any other style gives "0002"; for
        // example, style 1 gives "0002".
        defaultSourceId = style != 0 ? (style != 2 ? "0002" : "9999") : "0001";
        fallbackSourceId = defaultSourceId;
        lockMode = AppLockPreferences.getInstance().getPasswordModel();
        currentSourceName = AppLockPreferences.getInstance().getSaveNumberStyle();
        secondarySourceName = AppLockPreferences.getInstance().getSavePatternStyle();
    }

    /**
     * Lock type 2000 resolves to the secondary (pattern) source; every other value resolves to the
     * current number source.
     */
    public static BaseResourceEntity getSourceForType(int lockType) {
        return lockType == 2000 ? getSecondarySource() : getCurrentSource();
    }

    public static BaseResourceEntity getCurrentSource() {
        return findSourceByName(currentSourceName);
    }

    /**
     * Looks the name up in three lists in a fixed order (config number items,
     * theme-manager number items, then style items) and returns the first entry whose name
     * matches. The name must not be null.
     */
    public static BaseResourceEntity findSourceByName(String name) {
        Iterator<BaseResourceEntity> it = WallpaperRepository.getInstance().getNumberItems().iterator();
        while (it.hasNext()) {
            BaseResourceEntity next = it.next();
            if (name.equals(next.getName())) {
                return next;
            }
        }
        Iterator<BaseResourceEntity> it2 = ThemeManager.getInstance().getNumberItems().iterator();
        while (it2.hasNext()) {
            BaseResourceEntity next2 = it2.next();
            if (name.equals(next2.getName())) {
                return next2;
            }
        }
        Iterator<BaseResourceEntity> it3 = app.wallpaper.WallpaperRepository.getInstance().getItems().iterator();
        while (it3.hasNext()) {
            BaseResourceEntity next3 = it3.next();
            if (name.equals(next3.getName())) {
                return next3;
            }
        }
        // On a miss, the stored name is reset to the default id. This writes the preference and
        // posts a change event if the name differed. The default is then searched for only among
        // the config number items.
        setCurrentSourceName(defaultSourceId);
        Iterator<BaseResourceEntity> it4 = WallpaperRepository.getInstance().getNumberItems().iterator();
        while (it4.hasNext()) {
            BaseResourceEntity next4 = it4.next();
            if (defaultSourceId.equals(next4.getName())) {
                return next4;
            }
        }
        // When even the default is absent, a new asset-type "number" entity carrying the default
        // id is built, so a miss still yields an entity.
        ResourceEntity resourceEntity = new ResourceEntity();
        resourceEntity.setName(defaultSourceId);
        resourceEntity.setType("assets");
        resourceEntity.setStyle("number");
        return resourceEntity;
    }

    public static String getCurrentSourceName() {
        return currentSourceName;
    }

    /**
     * With useEntity false the entity is ignored and the global style picks the keypad: 1 gives layout, 2
     * gives alternate, anything else gives default. With useEntity true the entity decides, checked in
     * order: custom type, wallpaper style, name "9999", then the plain number view.
     */
    public static NumberStyle createItemProvider(BaseResourceEntity baseResourceEntity, boolean useEntity) {
        // Computed once and applied to whichever style is built, so every branch gets the same
        // fingerprint flag.
        boolean fingerprintEnabled = FingerprintManager.getInstance().isFingerprintLockEnabled() && DeviceUtils.isSupportedDevice();
        if (!useEntity) {
            int style = StyleConfig.getStyle();
            NumberStyle numberStyle = style != 1 ? style != 2 ? new DefaultNumberStyle(AppContextHolder.getInstance().getContext()) : new AlternateNumberStyle(AppContextHolder.getInstance().getContext()) : new LayoutNumberStyle(AppContextHolder.getInstance().getContext());
            numberStyle.setFingerprintEnabled(fingerprintEnabled);
            return numberStyle;
        } else if (baseResourceEntity.isCustomType()) {
            NumberStyle keyView = new ImageKeyView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
            keyView.setFingerprintEnabled(fingerprintEnabled);
            return keyView;
        } else if (baseResourceEntity.isWallpaperStyle()) {
            NumberStyle keyView2 = new PlainKeyView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
            keyView2.setFingerprintEnabled(fingerprintEnabled);
            return keyView2;
        } else if (baseResourceEntity.getName().equals("9999")) {
            NumberStyle alternateNumberStyle = new AlternateNumberStyle(AppContextHolder.getInstance().getContext());
            alternateNumberStyle.setFingerprintEnabled(fingerprintEnabled);
            return alternateNumberStyle;
        } else {
            NumberStyle numberKeyView = new NumberKeyView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
            numberKeyView.setFingerprintEnabled(fingerprintEnabled);
            return numberKeyView;
        }
    }

    /**
     * Builds the keypad for the current number source; the useEntity flag decides whether the
     * entity or the global style picks the type.
     */
    public static NumberStyle createCurrentProvider(boolean useEntity) {
        return createItemProvider(getCurrentSource(), useEntity);
    }

    public static int getLockMode() {
        return lockMode;
    }

    public static BaseResourceEntity getSecondarySource() {
        return findSecondarySource(secondarySourceName);
    }

    /**
     * Same search as findSourceByName, but over config pattern items, theme-manager pattern items and
     * style items. A miss resets the secondary name to the fallback id and yields an asset entry
     * in the "pattern" category.
     */
    public static BaseResourceEntity findSecondarySource(String name) {
        Iterator<BaseResourceEntity> it = WallpaperRepository.getInstance().getPatternItems().iterator();
        while (it.hasNext()) {
            BaseResourceEntity next = it.next();
            if (name.equals(next.getName())) {
                return next;
            }
        }
        Iterator<BaseResourceEntity> it2 = ThemeManager.getInstance().getPatternItems().iterator();
        while (it2.hasNext()) {
            BaseResourceEntity next2 = it2.next();
            if (name.equals(next2.getName())) {
                return next2;
            }
        }
        Iterator<BaseResourceEntity> it3 = app.wallpaper.WallpaperRepository.getInstance().getItems().iterator();
        while (it3.hasNext()) {
            BaseResourceEntity next3 = it3.next();
            if (name.equals(next3.getName())) {
                return next3;
            }
        }
        setSecondarySourceName(fallbackSourceId);
        // Only the config pattern items are searched for the fallback; the theme-manager and style
        // items are skipped.
        Iterator<BaseResourceEntity> it4 = WallpaperRepository.getInstance().getPatternItems().iterator();
        while (it4.hasNext()) {
            BaseResourceEntity next4 = it4.next();
            if (fallbackSourceId.equals(next4.getName())) {
                return next4;
            }
        }
        ResourceEntity resourceEntity = new ResourceEntity();
        resourceEntity.setName(fallbackSourceId);
        resourceEntity.setType("assets");
        resourceEntity.setStyle("pattern");
        return resourceEntity;
    }

    public static String getSecondarySourceName() {
        return secondarySourceName;
    }

    /**
     * Falls through to the style default when useEntity is false, or when a named entity is not a
     * ResourceEntity. Custom entities use TintBadgeView under style 2 and ColoredKeyView
     * otherwise.
     */
    public static SourceLoader createSourceLoader(BaseResourceEntity baseResourceEntity, boolean useEntity) {
        if (useEntity) {
            if (baseResourceEntity.isCustomType()) {
                if (StyleConfig.getStyle() != 2) {
                    return new ColoredKeyView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
                }
                return new TintBadgeView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
            } else if (baseResourceEntity.isWallpaperStyle()) {
                return new ColorOverlayView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
            } else {
                // These three names are the possible default ids. Each one gets the same loader
                // that the style fallback below gives under the style that produces it: style 0
                // with "0001" gives TintKeyView, style 2 with "9999" gives TintBadgeView, and any
                // other style with "0002" gives TintLabelView.
                if (baseResourceEntity.getName().equals("0001")) {
                    return new TintKeyView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
                }
                if (baseResourceEntity.getName().equals("0002")) {
                    return new TintLabelView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
                }
                if (baseResourceEntity.getName().equals("9999")) {
                    return new TintBadgeView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
                }
                if (baseResourceEntity instanceof ResourceEntity) {
                    return new DrawableKeyView(AppContextHolder.getInstance().getContext(), (ResourceEntity) baseResourceEntity);
                }
            }
        }
        // Reached when useEntity is false, or when a non-custom, non-wallpaper entity with another
        // name is not a ResourceEntity; the entity is still passed to the loader. Style 0 gives
        // TintKeyView, style 2 gives TintBadgeView, and any other style gives TintLabelView.
        int style = StyleConfig.getStyle();
        if (style != 0) {
            return style != 2 ? new TintLabelView(AppContextHolder.getInstance().getContext(), baseResourceEntity) : new TintBadgeView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
        }
        return new TintKeyView(AppContextHolder.getInstance().getContext(), baseResourceEntity);
    }

    public static SourceLoader createSecondaryLoader(boolean useEntity) {
        return createSourceLoader(getSecondarySource(), useEntity);
    }

    public static boolean isDefaultMode() {
        int i = lockMode;
        return i == 1000 || i == 3000;
    }

    public static boolean isSecondaryMode() {
        return lockMode == 2000;
    }

    /**
     * A non-empty wallpaperName picks a bundled resource id through WallpaperHelper; otherwise the
     * entity's default index is used. A non-zero id is set directly after clearing any Glide
     * request on the view, so a pending load cannot replace it later. Zero falls through to
     * ImageLoader, which is keyed by the entity's wallpaper signature, or by its name when the
     * signature is empty.
     */
    public static void loadIcon(Context context, AppCompatImageView appCompatImageView, BaseResourceEntity baseResourceEntity, String wallpaperName) {
        int count = TextUtils.isEmpty(wallpaperName) ? baseResourceEntity.getDefaultIndex() : WallpaperHelper.getWallpaperResource(wallpaperName);
        if (count != 0) {
            Glide.with(context).clear(appCompatImageView);
            appCompatImageView.setImageResource(count);
            return;
        }
        ImageLoader.loadWallpaper(context, baseResourceEntity, appCompatImageView, TextUtils.isEmpty(baseResourceEntity.getWallpaperSignature()) ? baseResourceEntity.getName() : baseResourceEntity.getWallpaperSignature());
    }

    /**
     * Passes an empty wallpaper name so that the entity's default index decides the image.
     */
    public static void loadIconFor(Context context, AppCompatImageView appCompatImageView, boolean useCurrentSource) {
        loadIcon(context, appCompatImageView, useCurrentSource ? getCurrentSource() : getSecondarySource(), "");
    }

    /**
     * Null or unchanged names are ignored, so no preference write or event happens. Otherwise the
     * cache is updated first, then the preference, then listeners are notified.
     */
    public static void setCurrentSourceName(String name) {
        if (name != null && !name.equals(currentSourceName)) {
            currentSourceName = name;
            AppLockPreferences.getInstance().setSaveNumberStyle(name);
            EventHub.getInstance().post(new ThemeDataChangedEvent());
        }
    }

    /**
     * Writes the mode to preferences every time, even if it is unchanged, and posts no event,
     * unlike the name setters.
     */
    public static void setLockMode(int mode) {
        lockMode = mode;
        AppLockPreferences.getInstance().setPasswordModel(lockMode);
    }

    /**
     * Same rule as setCurrentSourceName, applied to the pattern name and its own preference key.
     */
    public static void setSecondarySourceName(String name) {
        if (name != null && !name.equals(secondarySourceName)) {
            secondarySourceName = name;
            AppLockPreferences.getInstance().setSavePatternStyle(name);
            EventHub.getInstance().post(new ThemeDataChangedEvent());
        }
    }
}
