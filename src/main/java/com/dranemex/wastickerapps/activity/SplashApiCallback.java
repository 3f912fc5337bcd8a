package com.dranemex.wastickerapps.activity;

import android.util.Log;

import com.dranemex.wastickerapps.utils.AssetReader;

import d.c.d.o;

import g.b_2;
import g.d_2;

/**
 * Callback for the app-data request. Both outcomes end in parseAppData, so the splash flow
 * continues either way.
 */
class SplashApiCallback implements d_2<Object> {
    final SplashActivity splashActivity;

    SplashApiCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void a(b_2<Object> call, g.E<Object> e) {
        Log.e("SplashActivity", "onResponse: " + e.a());
        // The string built from the body is cached under "app_data" before parsing, so a later
        // failed request can reuse it.
        String json = new o().a(e.a());
        Log.e("SplashActivity", "onResponse: " + json);
        this.splashActivity.prefs.edit().putString("app_data", json).apply();
        this.splashActivity.parseAppData(json);
    }

    @Override
    public void a(b_2<Object> call, Throwable throwable) {
        SplashActivity activity = this.splashActivity;
        // Fall back to the cached data, or the bundled default when nothing is cached
        activity.parseAppData(activity.prefs.getString("app_data", AssetReader.readDataJson(this.splashActivity.getApplicationContext())));
    }
}
