/*
 * Holds one ConfigService for the whole process, built through ServiceFactory.create() on the
 * first getInstance call.
 */
package app.data.remote.config;

import app.data.remote.ServiceFactory;

/** The config service on the server's base URL. */
public final class ConfigServiceProvider {
    private static ConfigServiceProvider instance;
    private final ConfigService service;

    private ConfigServiceProvider() {
        service = ServiceFactory.create().create(ConfigService.class);
    }

    /**
     * Synchronized so that two first callers cannot each build their own provider.
     */
    public static synchronized ConfigServiceProvider getInstance() {
        if (instance == null) {
            instance = new ConfigServiceProvider();
        }
        return instance;
    }

    public ConfigService getService() {
        return service;
    }
}
