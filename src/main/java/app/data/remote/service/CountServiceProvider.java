/*
 * Holds one CountService for the whole process, built through ServiceFactory.create() on the first
 * getInstance call.
 */
package app.data.remote.service;

import app.data.remote.ServiceFactory;

/** The count service on the server's base URL. */
public final class CountServiceProvider {
    private static CountServiceProvider instance;
    private final CountService service;

    private CountServiceProvider() {
        service = ServiceFactory.create().create(CountService.class);
    }

    /**
     * Synchronized so that concurrent first calls share one provider and one service.
     */
    public static synchronized CountServiceProvider getInstance() {
        if (instance == null) {
            instance = new CountServiceProvider();
        }
        return instance;
    }

    public CountService getService() {
        return service;
    }
}
