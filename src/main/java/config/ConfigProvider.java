package config;

/**
 * Source of the app's remote configuration given to RemoteConfig at start. The remote service is
 * not used, so RemoteConfig keeps its built-in values.
 */
public class ConfigProvider {
}
