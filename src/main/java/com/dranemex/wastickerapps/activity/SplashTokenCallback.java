/*
 * Retrofit callback that only writes to the log: the response body on success and the throwable's
 * text on failure; it changes no state in SplashActivity.
 */
package com.dranemex.wastickerapps.activity;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

class SplashTokenCallback implements Callback<Object> {
    final SplashActivity splashActivity;

    SplashTokenCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
        Log.e("SplashActivity", "onResponse:Token " + response.body());
    }

    @Override
    public void onFailure(Call<Object> call, Throwable throwable) {
        Log.e("SplashActivity", throwable.toString());
    }
}
