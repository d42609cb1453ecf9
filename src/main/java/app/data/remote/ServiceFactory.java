/*
 * Gives every Retrofit service the same OkHttp client. Each request passes an interceptor that
 * adds the headers DownloadConstants returns at that moment, so a change to those headers applies
 * to the next request. Bodies are converted by Gson, and callbacks of enqueued calls run on the
 * main looper. The service providers and ApiServiceBuilder build their services through create.
 */
package app.data.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Executor;

import app.music.util.DownloadConstants;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of every server client: JSON through Gson, the app's headers (DownloadConstants) on
 * each request, and the callbacks on the main thread, as the callers expect.
 */
public final class ServiceFactory {
    /**
     * Each callback is posted through a new Handler on the main looper, so enqueued-call callbacks
     * reach the main thread in the order they were posted.
     */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);
    /** One client (one connection pool and dispatcher) for every service and request URL. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                Map<String, String> headers = DownloadConstants.getHeaders();
                // A null header map leaves the request as it came; header() replaces any header of
                // the same name rather than adding a second one.
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                }
                return chain.proceed(request.build());
            })
            .build();

    private ServiceFactory() {
    }

    /** A Retrofit on the server's base URL (string resource server_url). */
    public static Retrofit create() {
        return create(DownloadConstants.getServerUrl());
    }

    /**
     * Retrofit rejects a base URL whose path does not end in a slash. Each call builds a new
     * Retrofit, but all of them share CLIENT.
     */
    public static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
