/*
 * Declares a GET of the config path, relative to the server's base URL.
 */
package app.data.remote.config;

import retrofit2.Call;
import retrofit2.http.GET;

/** The remote config: {"data": encrypted JSON with the "search" config}. */
public interface ConfigService {
    @GET("config")
    Call<Object> getConfig();
}
