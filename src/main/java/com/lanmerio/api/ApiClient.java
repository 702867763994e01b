/*
 * Builds one shared Retrofit ApiService on top of a configured OkHttpClient. The constructor runs
 * createClient once, which sets the dispatcher limit, timeouts and interceptor chain and then
 * creates the service proxy. getInstance lazily creates that single instance, and callers reach
 * endpoints through getApiService.
 */
package com.lanmerio.api;

import com.lanmerio.api.interceptor.CacheInterceptor;
import com.lanmerio.api.interceptor.ClientNameInterceptor;
import com.lanmerio.api.interceptor.HeaderInterceptor;
import com.lanmerio.api.interceptor.RetryInterceptor;
import com.lanmerio.net.api.ApiUrls;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.constants.AppConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {
    public static final int MAX_REQUESTS = 5;
    public static final String CLIENT_NAME = "wuren_android";
    public static final String userAgent = AppConstants.getEncryptedToken();
    private static final int TIMEOUT_SECONDS = 10;
    protected ApiService apiService;
    private static volatile ApiClient INSTANCE;

    protected ApiClient() {
        createClient();
    }

    /**
     * Called during construction through createClient, so a subclass override runs before that
     * subclass's own fields are initialized and must not rely on them.
     */
    protected String getUserAgent() {
        return userAgent;
    }

    public ApiService getApiService() {
        return apiService;
    }

    private void createClient() {
        Dispatcher dispatcher = new Dispatcher();
        // At most 5 asynchronous calls run at once across all hosts; further enqueued calls wait
        // in the dispatcher queue.
        dispatcher.setMaxRequests(MAX_REQUESTS);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.dispatcher(dispatcher);
        okHttpClientBuilder.readTimeout(Long.valueOf(TIMEOUT_SECONDS), TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(Long.valueOf(TIMEOUT_SECONDS), TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(Long.valueOf(TIMEOUT_SECONDS), TimeUnit.SECONDS);
        // OkHttp's built-in retry after a connection failure is turned off, so such failures pass
        // back through the interceptor chain to the caller.
        okHttpClientBuilder.retryOnConnectionFailure(false);

        // Application interceptors run in the order added, so the logger sees each request before
        // the interceptors below change it; bodies are logged only in debug builds.
        okHttpClientBuilder.addInterceptor(new HttpLoggingInterceptor()
                .setLevel(AppConfig.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));
        okHttpClientBuilder.addInterceptor(new HeaderInterceptor());
        okHttpClientBuilder.addInterceptor(new ClientNameInterceptor(CLIENT_NAME));
        okHttpClientBuilder.addInterceptor(new CacheInterceptor());
        okHttpClientBuilder.addInterceptor(new RetryInterceptor());
        okHttpClientBuilder.addInterceptor(chain -> ApiUrls.intercept(chain));

        // Scalars comes before Gson because Gson accepts any type, so String results such as
        // postRelation's use the scalar converter. The base URL is whatever getUserAgent()
        // returns.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getUserAgent())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The volatile field lets the unlocked first check skip synchronization once published; the
     * second check stops two threads that both saw null from each building a client.
     */
    public static ApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiClient();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 把String的json数据转成OkHttp RequestBody
     */
    public RequestBody createJsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }
}
