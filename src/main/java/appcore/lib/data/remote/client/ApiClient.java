/*
 * Keeps one ApiService for the whole process: the first getInstance builds it through
 * ServiceFactory, and every later call returns that same client.
 */
package appcore.lib.data.remote.client;

import app.data.remote.ServiceFactory;

/** The app/game list service on the server's base URL. */
public final class ApiClient {
    private static ApiClient instance;
    private final ApiService service;

    private ApiClient() {
        service = ServiceFactory.create().create(ApiService.class);
    }

    /**
     * Synchronized, so two first calls at the same moment still build only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
