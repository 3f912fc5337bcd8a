/*
 * Test Application that creates the manifest's content providers itself, each under its manifest
 * authority, before StickerApplication.onCreate runs, matching the order a device uses.
 */
package com.dranemex.wastickerapps;

import com.facebook.soloader.SoLoader;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The app as a device starts it: the manifest's content providers first (Robolectric creates
 * none), then StickerApplication. SoLoader's test mode lets Fresco start on a JVM.
 */
public class TestStickerApplication extends StickerApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        // The same AUTHORITY the provider tests build their content uris from.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        super.onCreate();
    }
}
