/*
 * A GET whose whole URL is supplied on each call through @Url, with the body parsed by Gson into a
 * generic object.
 */
package app.data.remote.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** One request to a full URL of the server (the search URLs of the config); the JSON comes back as a Map. */
public interface ApiService {
    @GET
    Call<Object> request(@Url String url);
}
