/*
 * Drives the splash screen against a local StickerServer serving stub packs, or against an address
 * the tests use as having no server. It checks that the fetched, cached or bundled data ends up in
 * the shared preferences and in SplashActivity's static lists before the home screen opens. The
 * launch helper points Screens at a server URL, starts the splash, waits for the screen it starts
 * next and asserts that it is MainActivity. The server field is stopped after each test, so a test
 * that starts one does not leave it running.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.api.RetrofitProvider;
import com.dranemex.wastickerapps.api.StickerApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubs.StickerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * This is the preferences file the app reads and writes. Values written by one launch stay
     * visible to later launches within the same test.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QuickFrameShared", 0);
    private StickerServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Returns the started intent so a test can build MainActivity from it. The splash does not
     * start the next screen during setup, so waitFor polls until an intent appears.
     * getNextStartedActivity then consumes it, leaving the queue clear for the next launch.
     */
    private Intent launch(String serverUrl) {
        Screens.useServer(serverUrl);
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
        Screens.waitFor(() -> splash.peekNextStartedActivity() != null);
        Intent next = splash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void withTheServerItsDataReachesThePrefsAndTheHomeScreen() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl reports the address to use.
        server = StickerServer.start(0, new File("stubs/server/packs"));
        Intent next = launch(server.baseUrl());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", prefs.getString("app_more_url", null));
        assertEquals(2, prefs.getInt("ad_count", 0));
        assertTrue(prefs.getString("app_data", "").contains("Birds.zip"));
        // As these asserts show, getPackWebsite holds the slide's title and getPackName holds its
        // image URL built on the server's base URL.
        assertEquals("Birds", SplashActivity.sliderItems.get(0).getPackWebsite());
        assertEquals(server.baseUrl() + "images/birds.png", SplashActivity.sliderItems.get(0).getPackName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_step)).getAdapter().getCount());
        RecyclerView apps = home.findViewById(R.id.recycler_view);
        assertEquals("Puzzle Board", ((TextView) apps.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void withNoServerOrAnErrorAnswerTheCachedDataElseTheBundledDataOpensTheHomeScreen() throws Exception {
        // With no server and nothing cached yet, the bundled data is used. That gives a first
        // slide of Cats and two related apps.
        launch("http://127.0.0.1:9/");
        assertEquals("Cats", SplashActivity.sliderItems.get(0).getPackWebsite());
        assertEquals(2, SplashActivity.relatedApps.size());

        JSONObject slide = new JSONObject().put("slider_image", "i").put("slider_author", "a").put("cat_title", "Owls");
        JSONObject data = new JSONObject().put("WaStickersSlider", new JSONArray().put(slide))
                .put("RelatedApps", new JSONArray()).put("Settings", new JSONObject());
        // The cache keeps the payload as a JSON string under "data", not as a nested object. The
        // launch below reads this cache instead of the bundled data.
        prefs.edit().putString("app_data", new JSONObject().put("data", data.toString()).toString()).commit();
        launch("http://127.0.0.1:9/");
        assertEquals(1, SplashActivity.sliderItems.size());
        assertEquals("Owls", SplashActivity.sliderItems.get(0).getPackWebsite());

        server = StickerServer.start(0, new File("stubs/server/packs"));
        // A real server that answers the missing path with an error still leaves the cached Owls
        // data in use. It also leaves that data unchanged in the preferences.
        launch(server.baseUrl() + "missing/");
        assertEquals("Owls", SplashActivity.sliderItems.get(0).getPackWebsite());
        assertTrue(prefs.getString("app_data", "").contains("Owls"));
    }

    /** The Firebase token can't be had here, so the request SplashActivity sends with it is sent directly. */
    @Test
    public void aRegisteredDeviceTokenReachesTheServer() throws Exception {
        server = StickerServer.start(0, new File("stubs/server/packs"));
        Screens.useServer(server.baseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        RetrofitProvider.getRetrofit().create(StickerApi.class).registerDevice(pkg, "token-1").execute();
        assertTrue(StickerServer.tokens(pkg).contains("token-1"));
    }
}
