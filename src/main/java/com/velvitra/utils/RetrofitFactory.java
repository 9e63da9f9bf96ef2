package com.velvitra.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    /** The system property api.base.url, when set, replaces baseUrl (runs and tests use the local stub server). */
    public static Retrofit build(String baseUrl) {
        return new Retrofit.Builder().baseUrl(System.getProperty("api.base.url", baseUrl))
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
