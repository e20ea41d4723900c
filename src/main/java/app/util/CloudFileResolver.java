/*
 * Turns paths that carry a configured root prefix into URLs the app can fetch. It uses a lazily
 * built singleton OSS client whose credentials come from NativeValueStore and whose endpoint and
 * region come from RemoteConfig. resolvePath strips the prefix, and fetchDecryptedPath then
 * returns either a local-mode URL or a URL presigned for 3600 seconds under a folder chosen by
 * StyleConfig. Every result then passes through replacePrefix. RemoteConfig must be loaded before
 * this class is first touched, because baseUrl is built during class initialisation.
 */
package app.util;

import android.content.Context;

import util.AppContextHolder;
import util.Logger;
import app.config.RemoteConfig;
import app.core.NativeValueStore;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.signer.SignVersion;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

public class CloudFileResolver {

    private static volatile CloudFileResolver instance;
    /**
     * Computed once when the class loads, so later changes to the bucket in RemoteConfig do not
     * reach it or the client.
     */
    public static final String baseUrl = "https://"+ RemoteConfig.getInstance().getConfig().bucket+".aliyuncs.com";

    private final OSSClient client;

    private CloudFileResolver() {
        OSSStsTokenCredentialProvider credentials = new OSSStsTokenCredentialProvider(NativeValueStore.getInstance().lookup("001"), NativeValueStore.getInstance().lookup("002"), "");
        ClientConfiguration config = new ClientConfiguration();
        config.setSignVersion(SignVersion.V4);
        client = new OSSClient(getContext(), baseUrl, credentials, config);
        client.setRegion(RemoteConfig.getInstance().getConfig().region);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls build only one
     * client.
     */
    public static CloudFileResolver getInstance() {
        if (instance == null) {
            synchronized (CloudFileResolver.class) {
                if (instance == null) {
                    instance = new CloudFileResolver();
                }
            }
        }
        return instance;
    }

    /**
     * StyleConfig currently returns 2, so "a.png" becomes "locktab/a.png". Unknown styles use the
     * same folder as style 0.
     */
    private String buildRelativePath(String path) {
        String base;
        switch (StyleConfig.getStyle()) {
            case 0:
                base = "lockas/";
                break;
            case 1:
                base = "lockgrid/";
                break;
            case 2:
                base = "locktab/";
                break;
            default:
                base = "lockas/";
                break;
        }
        return base + path;
    }

    private String replacePrefix(String url) {
        return url.replace(RemoteConfig.getInstance().getConfig().rootPrefix, RemoteConfig.getInstance().getConfig().replacement);
    }

    public String resolvePath(String originalPath) {
        String rootPrefix = RemoteConfig.getInstance().getConfig().rootPrefix;
        // The prefix is removed by length from the front, so it has to start the path. For
        // example, with prefix "res/", the path "res/a.png" becomes "a.png". Paths without the
        // prefix come back unchanged.
        if (originalPath.contains(rootPrefix)) {
            String path = originalPath.substring(rootPrefix.length());
            return replacePrefix(fetchDecryptedPath(path));
        }
        return originalPath;
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * In local mode the style folder and the client are both skipped. If presigning throws, the
     * result is the unsigned base URL plus the same relative path, which still goes through
     * replacePrefix.
     */
    public String fetchDecryptedPath(String path) {
        if (RemoteConfig.getInstance().getConfig().localMode) {
            return RemoteConfig.getInstance().getConfig().localPrefix + path;
        }
        String relativePath = buildRelativePath(path);
        try {
            String signBucketName = RemoteConfig.getInstance().getConfig().signBucket;
            return replacePrefix(client.presignConstrainedObjectURL(signBucketName, relativePath, 3600L));
        } catch (Exception e) {
            Logger.info("JaneDoeLog", "获取阿里加密路径失败 relativePath = " + relativePath);
            Logger.error("JaneDoeLog", e);
            return replacePrefix(RemoteConfig.getInstance().getConfig().getBaseUrl() + relativePath);
        }
    }
}
