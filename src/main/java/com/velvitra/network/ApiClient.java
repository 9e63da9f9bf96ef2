/*
 * Lazily created singleton exposing a Retrofit service for the app list and sticker category
 * requests, plus one shared Gson instance for converting objects to and from JSON.
 */
package com.velvitra.network;

import com.velvitra.network.entity.ApkEntity;
import com.velvitra.network.entity.StickerCategoryEntity;
import com.velvitra.utils.RetrofitFactory;
import com.google.gson.Gson;

import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.List;

public class ApiClient {
    private static ApiClient instance;
    private ApiService apiService;
    private Gson gson;

    private ApiClient() {
        apiService = RetrofitFactory.build("http://api.service.example/camera/api/").create(
                ApiService.class);

        gson = new Gson();
    }

    /**
     * Checks once without the lock and again inside it, so the lock is taken only while no
     * instance exists yet.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public Call<List<ApkEntity>> getApkList() {
        return apiService.getApkList();
    }

    public Call<List<StickerCategoryEntity>> getStickerCategories() {
        return apiService.getStickerCategories();
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * typeOfT lets generic targets such as a List of entities be parsed.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
