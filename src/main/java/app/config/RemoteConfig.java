package app.config;

import config.ConfigProvider;

/**
 * The app's remote configuration: where theme and wallpaper resources are downloaded from, and a
 * few display switches. The remote service is not used, so the built-in values below stay in
 * force. Local mode is on: resource URLs are resolved as localPrefix + relative path instead of
 * signed cloud-storage URLs, so they are served by the local file server.
 */
public final class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private final Config config = new Config();
    private final ResourceConfig resourceConfig = new ResourceConfig();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Registers a source of remote values; there is none to query, so the defaults stay. */
    public void addProvider(ConfigProvider provider) {
    }

    public Config getConfig() {
        return config;
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public static final class Config {
        /**
         * Host of the resource URLs (images on it are loaded through the URL resolver): the local
         * file server on this machine that stands in for the theme file server, on the port of
         * the system property resource.server.port (default 8080).
         */
        public String resourceHost = "localhost:" + Integer.getInteger("resource.server.port", 8080);
        /** Start of every remote resource URL; the rest is the path relative to the resources. */
        public String rootPrefix = "http://" + resourceHost + "/";
        /** What rootPrefix is replaced with in resolved URLs. */
        public String replacement = rootPrefix;
        public String bucket = "resource";
        public String signBucket = "resource";
        public String region = "";
        public boolean localMode = true;
        public String localPrefix = rootPrefix;
        public boolean showThemeName = true;
        public boolean showNoneCategory = true;
        /** Download timeout in seconds; 0 keeps the caller's default. */
        public int timeoutSeconds = 0;

        public String getBaseUrl() {
            return rootPrefix;
        }

        public String getResourceBaseUrl() {
            return rootPrefix;
        }

        public int getTimeoutConfig() {
            return timeoutSeconds;
        }
    }

    /** Base URL that resource entities build their download URLs on (the same as getResourceBaseUrl). */
    public final class ResourceConfig {
        public String getBaseUrl() {
            return config.getResourceBaseUrl();
        }
    }
}
