/*
 * Runs once per process before any activity starts, creating the AdManager instance up front with
 * the application as its context.
 */
package com.dranemex.wastickerapps;

import android.app.Application;

import com.dranemex.wastickerapps.ads.AdManager;

/**
 * Starts AdManager once per process, whichever screen opens first. It initialises Fresco, which
 * every SimpleDraweeView needs.
 */
public class StickerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance(this);
    }
}
