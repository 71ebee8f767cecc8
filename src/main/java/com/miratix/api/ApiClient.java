/*
 * Builds a Retrofit ApiService whose requests all carry AppBuild and AppType headers, added by an
 * OkHttp interceptor, and exposes it through getService.
 */
package com.miratix.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private ApiService service;

    public ApiClient() {
        try {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // Requests are immutable, so the headers go onto a rebuilt copy; header
                    // replaces any value already set under the same name.
                    Request original = chain.request();
                    Request request = original.newBuilder()
                            .header("AppBuild", String.valueOf(60))
                            .header("AppType", "android")
                            .build();
                    return chain.proceed(request);
                }
            });
            // The base address comes from the results.api system property, or a built-in default
            // when it is unset.
            this.service = new Retrofit.Builder()
                    .baseUrl(System.getProperty("results.api", "http://api.results-service.example/"))
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService.class);
        } catch (Exception e) {
            // On any failure the trace is printed and service stays null, so getService then
            // returns null.
            e.printStackTrace();
        }
    }

    public ApiService getService() {
        return service;
    }
}
