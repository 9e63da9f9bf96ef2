/*
 * Retrofit endpoints: relative GET paths for the app list and the sticker category pages, each
 * parsed into a list of entities.
 */
package com.velvitra.network;

import com.velvitra.network.entity.ApkEntity;
import com.velvitra.network.entity.StickerCategoryEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("apks")
    Call<List<ApkEntity>> getApkList();

    @GET("stickers")
    Call<List<StickerCategoryEntity>> getStickerCategories();
}
