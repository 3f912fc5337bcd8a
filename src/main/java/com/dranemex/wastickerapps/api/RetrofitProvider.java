package com.dranemex.wastickerapps.api;

import g.G;

public class RetrofitProvider {

    /**
     * getRetrofit and getRetrofitInstance share this field. Whichever runs first builds it with
     * the same base address and converter, and both reuse it afterwards.
     */
    private static G instance;

    public static G getRetrofit(){
        if(instance==null){
            G.a_2 retrofitBuilder = new G.a_2();
            retrofitBuilder.a("http://stickers.example/appapi/v3/wa-stickers/");
            retrofitBuilder.a(g.a.a.a_2.a());

            instance = retrofitBuilder.a();
        }
        return instance;
    }

    public static G getRetrofitInstance(){
        if(instance==null){
            G.a_2 retrofitBuilder = new G.a_2();
            retrofitBuilder.a("http://stickers.example/appapi/v3/wa-stickers/");
            retrofitBuilder.a(g.a.a.a_2.a());

            instance = retrofitBuilder.a();
        }
        return instance;
    }

}
