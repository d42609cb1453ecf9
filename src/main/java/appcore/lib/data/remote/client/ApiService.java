package appcore.lib.data.remote.client;

import java.util.Map;

import appcore.lib.data.remote.model.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The app and game lists. */
public interface ApiService {
    /** type is ApiConstants.APP_TYPE or GAME_TYPE; sign is ScreenUtils.sign(epoch seconds). */
    @GET("apps")
    Call<ApiResponse> fetchApps(@Query("type") String type, @QueryMap Map<String, String> params, @Query("sign") String sign);
}
