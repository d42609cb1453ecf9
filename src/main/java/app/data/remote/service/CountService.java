package app.data.remote.service;

import app.data.remote.response.CountResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The count service: the offline data's version info, and the play/love counts. */
public interface CountService {
    /** url is DownloadConstants.getCountUrl(); time is the MD5 of the epoch seconds. */
    @GET
    Call<CountResponse> getCountInfo(@Url String url, @Query("token") String token, @Query("time") String time);

    /** params is the encrypted JSON of Preferences.readPushParam. */
    @FormUrlEncoded
    @POST("count")
    Call<CountResponse> count(@Field("app_key") String appKey, @Field("params") String params, @Field("time") String time);
}
