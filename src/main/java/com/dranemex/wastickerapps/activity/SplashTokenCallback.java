package com.dranemex.wastickerapps.activity;

import android.util.Log;

import g.b_2;
import g.d_2;

/**
 * Token request callback. Both outcomes are only logged, and nothing in the splash flow depends on
 * them.
 */
class SplashTokenCallback implements d_2<Object> {
    final SplashActivity splashActivity;

    SplashTokenCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void a(b_2<Object> call, g.E<Object> e) {
        Log.e("SplashActivity", "onResponse:Token " + e.a());
    }

    @Override
    public void a(b_2<Object> call, Throwable throwable) {
        Log.e("SplashActivity", throwable.toString());
    }
}
