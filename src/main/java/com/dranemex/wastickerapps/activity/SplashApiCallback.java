package com.dranemex.wastickerapps.activity;

import android.util.Log;

import com.dranemex.wastickerapps.utils.AssetReader;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback for the app-data request. Both outcomes end in parseAppData, so the splash flow
 * continues either way.
 */
class SplashApiCallback implements Callback<Object> {
    final SplashActivity splashActivity;

    SplashApiCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
        Log.e("SplashActivity", "onResponse: " + response.body());
        // An error answer has no body: it falls back like a failure and keeps the cache.
        if (response.body() == null) {
            onFailure(call, null);
            return;
        }
        // The string built from the body is cached under "app_data" before parsing, so a later
        // failed request can reuse it.
        String json = new Gson().toJson(response.body());
        Log.e("SplashActivity", "onResponse: " + json);
        this.splashActivity.prefs.edit().putString("app_data", json).apply();
        this.splashActivity.parseAppData(json);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable throwable) {
        // Fall back to the cached data, or the bundled default when nothing is cached
        this.splashActivity.parseAppData(this.splashActivity.prefs.getString("app_data", AssetReader.readDataJson(this.splashActivity.getApplicationContext())));
    }
}
