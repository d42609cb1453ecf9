/*
 * Turns a full request URL into an ApiService based on that URL's scheme and host, so the same
 * full URL can then be passed to ApiService.request.
 */
package app.data.remote.api;

import android.net.Uri;

import app.data.remote.ServiceFactory;

/** Builds the service for one request URL (params): a Retrofit on that URL's host. */
public class ApiServiceBuilder {
    private final String params;

    public ApiServiceBuilder(String params) {
        this.params = params;
    }

    /** The service, or null when params is not an http(s) URL. */
    public ApiService build() {
        Uri uri = Uri.parse(params);
        // Any scheme starting with http passes, which covers http and https; a string with no
        // scheme or no host, such as a bare path, gives null.
        if (uri.getScheme() == null || uri.getAuthority() == null || !uri.getScheme().startsWith("http")) {
            return null;
        }
        return ServiceFactory.create(uri.getScheme() + "://" + uri.getAuthority() + "/").create(ApiService.class);
    }
}
