/*
 * Resource description with a single file, the original wallpaper at
 * <base><style>/original/<name><wallpaper extension>. When no base URL is stored, the base falls
 * back to the asset folder for asset types. Otherwise it uses WallpaperStore.resourceDir for
 * external requests and the remote resource config's base URL in all other cases. The default path
 * is the inherited thumbnail path, and the default index is always 0.
 */
package app.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.WallpaperStore;
import app.config.RemoteConfig;

public class OriginalResourceEntity extends BaseResourceEntity {
    @Override
    public int getDefaultIndex() {
        return 0;
    }

    @Override
    public String getDefaultPath() {
        return buildFullPath();
    }


    @Override
    public List<String> getResourceUrls() {
        List<String> arrayList = new ArrayList<>();
        // Built with external=false, so the entry uses the stored base or, when none is stored,
        // the asset or remote-config base, never WallpaperStore.resourceDir.
        arrayList.add(getWallpaperUrl(false));
        return arrayList;
    }

    @Override
    public String getBaseUrl(boolean external) {
        if (TextUtils.isEmpty(super.getBaseUrl(external))) {
            if (isAssetType()) {
                return "file:///android_asset/resource/";
            }
            if (external) {
                return WallpaperStore.resourceDir;
            }
             return RemoteConfig.getInstance().getResourceConfig().getBaseUrl();
        }
        return super.getBaseUrl(external);
    }

    @Override
    public String getWallpaperUrl(boolean external) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl(external));
        sb.append(getStyle());
        sb.append("/");
        sb.append("original");
        sb.append("/");
        sb.append(getName());
        sb.append(BaseResourceEntity.getFileExtension(getWallpaperFormat()));
        return sb.toString();
    }

}
