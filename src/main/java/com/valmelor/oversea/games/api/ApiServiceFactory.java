/*
 * Builds one process-wide Retrofit stack lazily and hands out its GameService and other Retrofit
 * interfaces through the HttpServiceFactory contract. The private constructor runs once, when
 * InstanceHolder is first touched by getInstance or getService, and wires a single OkHttpClient
 * into a Retrofit with the custom Gson converter. Requests pass SignInterceptor first and the
 * logging interceptor second, so logs show the signed, encrypted body, while responses are logged
 * before the converter decrypts them.
 */
package com.valmelor.oversea.games.api;

import android.content.Context;

import com.valmelor.oversea.games.core.AppContextHolder;
import com.valmelor.oversea.games.converter.GsonConverterFactory;
import com.valmelor.oversea.games.interceptor.LogcatLogger;
import com.valmelor.oversea.games.interceptor.SignInterceptor;
import com.valmelor.oversea.games.internal.service.HttpServiceFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiServiceFactory implements HttpServiceFactory {

    private final GameService gameService;
    private final Retrofit retrofit;
    private final OkHttpClient httpClient;

    public static GameService getService() {
        return getInstance().gameService;
    }

    public static ApiServiceFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public <T> T create(Class<T> cls) {
        return retrofit.create(cls);
    }

    private ApiServiceFactory() {
        // The application context must already be available from AppContextHolder here, since this
        // constructor runs on the first getInstance call.
        Context context = AppContextHolder.getAppContext();
        SignInterceptor signInterceptor = new SignInterceptor(context);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new LogcatLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true) // 连接失败后是否重新连接；
                .connectTimeout(60, TimeUnit.SECONDS) // 设置连接超时；
                .readTimeout(60, TimeUnit.SECONDS) // 设置读取数据超时；
                .addInterceptor(signInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();

        // The base URL is read once, so changing the system property afterwards does not affect
        // this instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl.getBaseUrl())
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        gameService = retrofit.create(GameService.class);
    }

    @Override
    public String getName() {
        return "HttpServiceFactory";
    }

    private static class InstanceHolder {
        private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();
    }
}
