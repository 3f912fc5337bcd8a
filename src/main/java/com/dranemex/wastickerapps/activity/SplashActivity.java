/*
 * Entry screen that starts two independent network calls. One is the app-data fetch, whose
 * callback ends in parseAppData. The other is a device-token registration sent once the messaging
 * token arrives. parseAppData rebuilds the static sliderItems and relatedApps lists, copies ad and
 * app settings into the shared preferences file, and always moves on to MainActivity. Nothing
 * waits for the token call, so it may finish after this screen has closed.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranemex.wastickerapps.api.RetrofitProvider;
import com.dranemex.wastickerapps.api.StickerApi;
import com.dranemex.wastickerapps.model.AppItem;
import com.dranemex.wastickerapps.model.PackInfo;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Asks the server for the app data (SplashApiCallback falls back to the cached or
 * bundled copy), registers the device token, then parseAppData opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so its contents outlive this activity; it is cleared at the start of each parse.
     */
    public static ArrayList<PackInfo> sliderItems = new ArrayList<>();
    /**
     * Null until a parse first reaches the RelatedApps array; each parse that gets there replaces
     * it with a new list.
     */
    public static List<AppItem> relatedApps;
    /**
     * The same preferences file that StickerPackDetailsActivity reads the banner setting from.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        StickerApi api = RetrofitProvider.getRetrofit().create(StickerApi.class);
        // enqueue runs the call off the main thread and hands the outcome to SplashApiCallback.
        api.fetchIndex(getPackageName()).enqueue(new SplashApiCallback(this));

        // The token arrives asynchronously; if getting it fails, no listener runs and no
        // registration is sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result ->
                api.registerDevice(getPackageName(), result.getToken()).enqueue(new SplashTokenCallback(this)));
    }

    /**
     * Expects {"data": "<JSON text>"}. Fills the slider and related apps, stores the settings in
     * prefs, then opens MainActivity; empty or broken data still opens it.
     */
    void parseAppData(String json) {
        // Cleared even when json is null, so a failed fetch leaves no slider items from an earlier
        // parse.
        sliderItems.clear();
        if (json != null) {
            try {
                // "data" is a string holding JSON, so it is parsed a second time.
                JSONObject jsonObject = new JSONObject(new JSONObject(json).getString("data"));

                // A missing key or a wrong type throws JSONException and skips every later step. A
                // missing slider array therefore also leaves the settings unstored, while items
                // added before the error stay in the lists.
                JSONArray sliderArray = jsonObject.getJSONArray("WaStickersSlider");
                for (int i = 0; i < sliderArray.length(); i++) {
                    JSONObject slObject = sliderArray.getJSONObject(i);
                    sliderItems.add(new PackInfo(slObject.getString("slider_image"),
                            slObject.getString("slider_author"),
                            slObject.getString("cat_title")));
                }

                JSONArray appArray = jsonObject.getJSONArray("RelatedApps");
                relatedApps = new ArrayList<>();
                for (int i = 0; i < appArray.length(); i++) {
                    JSONObject appObject = appArray.getJSONObject(i);
                    relatedApps.add(new AppItem(appObject.getString("app_title"),
                            appObject.getString("app_thumbnail"),
                            appObject.getString("app_url")));
                }

                // A setting left out keeps what the app falls back to (the string resources).
                JSONObject settings = jsonObject.getJSONObject("Settings");
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : new String[]{"banner_ad_provider", "native_ad_provider",
                        "interstitial_ad_provider", "ad_count"}) {
                    // getInt also accepts numeric strings, so "2" is stored as 2; any other value
                    // throws before apply, and none of the settings are saved.
                    if (settings.has(key)) editor.putInt(key, settings.getInt(key));
                }
                for (String key : new String[]{"app_version", "app_more_url", "admob_app_id",
                        "admob_banner_id", "admob_native_advc_id", "admob_interstitial_id",
                        "fb_banner", "fb_native", "fb_interstitial"}) {
                    // getString turns numbers into text, so an id sent as a JSON number is still
                    // stored as a string.
                    if (settings.has(key)) editor.putString(key, settings.getString(key));
                }
                // apply writes to disk in the background, but the new values are readable through
                // prefs at once.
                editor.apply();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
