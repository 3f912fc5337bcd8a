/*
 * Retrofit endpoints, resolved against the shared base address: an index lookup by package name, a
 * form-encoded device registration, and a raw download.
 */
package com.dranemex.wastickerapps.api;

import okhttp3.ResponseBody;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface StickerApi {
    @GET("index")
    retrofit2.Call<Object> fetchIndex(@Query("package") String packageName);

    @FormUrlEncoded
    @POST("register-device")
    retrofit2.Call<Object> registerDevice(@retrofit2.http.Field("package") String packageName,
                                          @retrofit2.http.Field("device_token") String deviceToken);

    @GET
    @Streaming
    retrofit2.Call<ResponseBody> fetchFromUrl(@Url String url);
}
