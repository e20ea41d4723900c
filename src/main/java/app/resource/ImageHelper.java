/*
 * Static helpers that check or fetch an entity's image by its default path and resource URLs. Two
 * shared converters go into the requests: one swaps the remote base URL for the local resource
 * directory, the other resolves a URL through CloudFileResolver.
 */
package app.resource;

import util.StringUtils;
import app.config.RemoteConfig;
import app.download.DownloadCallback;
import app.download.DownloadRequest;
import app.download.Downloader;
import app.download.PathConverter;
import app.download.UrlConverter;
import app.model.BaseResourceEntity;
import task.TaskExecutor;
import app.util.CloudFileResolver;

// 资源图片的下载状态查询与下载入口
public class ImageHelper {
    private static final UrlResolver resolver = new UrlResolver();
    private static final PlaceholderReplacer replacer = new PlaceholderReplacer();

    // 将远程基础路径替换为本地资源目录
    private static class PlaceholderReplacer implements PathConverter {
        @Override
        public String convert(String url) {
            // A plain text replace of every occurrence, so a URL that does not contain the base
            // URL comes back unchanged.
            return url.replace(RemoteConfig.getInstance().getConfig().getResourceBaseUrl(), ResourceConfigUpdater.resourceDir);
        }
    }

    // 通过 CloudFileResolver 解析下载地址
    private static class UrlResolver implements UrlConverter {
        @Override
        public String convert(String url) {
            return CloudFileResolver.getInstance().resolvePath(url);
        }
    }

    // 返回资源的下载状态，3 视为本地已有
    public static int getDownloadState(BaseResourceEntity entity) {
        return Downloader.getState(entity.getDefaultPath(), entity.getResourceUrls(), replacer);
    }

    public static boolean isLocalResource(BaseResourceEntity entity) {
        // Entities of type assets or custom count as local without asking the downloader; any
        // other type needs download state 3. getType() must be non-null here, since equals is
        // called on it.
        return entity.getType().equals("assets") || entity.getType().equals("custom")
                || getDownloadState(entity) == 3;
    }

    public static boolean isMatchingName(BaseResourceEntity entity, String targetName) {
        return StringUtils.isEqual(targetName, entity.getDefaultPath());
    }

    // 异步下载资源图片
    public static void loadImage(BaseResourceEntity entity, DownloadCallback callback) {
        // Returns as soon as the request is enqueued; the request runs on the download executor
        // with both shared converters, and the timeout pairs 120 with the remote timeout config.
        Downloader.enqueue(new DownloadRequest()
                .setPath(entity.getDefaultPath())
                .setPathConverter(replacer)
                .setUrlConverter(resolver)
                .setExecutor(TaskExecutor.getDownloadExecutor())
                .setCallback(callback)
                .setAsync(true)
                .setTimeout(120, RemoteConfig.getInstance().getConfig().getTimeoutConfig())
                .setUrls(entity.getResourceUrls()));
    }
}
