package com.dranemex.wastickerapps.api;

import retrofit2.Retrofit;

public class RetrofitProvider {

    /**
     * getRetrofit and getRetrofitInstance share this field. Whichever runs first builds it with
     * the same base address and converter, and both reuse it afterwards. The system property
     * "sticker.server" points the address at another server, such as one on this machine.
     */
    private static Retrofit instance;

    public static Retrofit getRetrofit(){
        if(instance==null){
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(System.getProperty("sticker.server", "http://stickers.example/appapi/v3/wa-stickers/"));
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

            instance = retrofitBuilder.build();
        }
        return instance;
    }

    public static Retrofit getRetrofitInstance(){
        if(instance==null){
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(System.getProperty("sticker.server", "http://stickers.example/appapi/v3/wa-stickers/"));
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

            instance = retrofitBuilder.build();
        }
        return instance;
    }

}
