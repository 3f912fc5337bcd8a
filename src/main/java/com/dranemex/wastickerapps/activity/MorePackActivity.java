/*
 * Lists sticker categories from the cached "app_data" JSON, or the bundled asset JSON, in a
 * three-column grid, and skips any category whose folder under StickerStorage.stickerDir already
 * holds files. onCreate sets up the grid and a banner chosen by banner_ad_provider, and onResume
 * reloads the list each time. A pack downloaded elsewhere therefore drops out on return, and
 * tapping a pack opens StickerViewActivity with three of its details.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.adapters.StickerStoreAdapter;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.model.PackDetails;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.utils.AssetReader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePackActivity extends AppCompatActivity implements StickerStoreAdapter.OnStorePackClickListener {

    /**
     * Set in setupRecycler, which onCreate runs before onResume first calls loadCategories.
     */
    RecyclerView packRecycler;

    private void setupRecycler() {
        packRecycler = findViewById(R.id.rl_pack_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        packRecycler.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onPackClicked(PackDetails category, Boolean isTrending) {
        // Passes the same three extras that MainActivity sends to StickerViewActivity for a
        // category.
        Intent intent = new Intent(this, StickerViewActivity.class);
        intent.putExtra("cat_title", category.getPackName());
        intent.putExtra("cat_icon_url", category.getPackIdentifier());
        intent.putExtra("cat_zip", category.getTrayIconFile());
        startActivity(intent);
    }

    // Lists only the categories that have not been downloaded yet
    public void loadCategories(String response) {
        // On a JSONException the grid keeps whatever adapter it had before, and an empty "data"
        // string sets no adapter at all.
        try {
            ArrayList<PackDetails> categoryList = new ArrayList<>();
            Log.e("Data ", response);
            JSONObject jsonObj = new JSONObject(response);
            String data = jsonObj.getString("data");
            if (!data.equals("")) {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray sliderArray = jsonObject.getJSONArray("WaStickersCategory");
                if (sliderArray.length() > 0) {
                    for (int i = 0; i < sliderArray.length(); i++) {
                        JSONObject slObject = sliderArray.getJSONObject(i);

                        // The folder is named after cat_title, matching the check MainActivity
                        // makes for slider items.
                        File dirPack = new File(StickerStorage.stickerDir, slObject.getString("cat_title"));
                        if (!dirPack.exists() || dirPack.listFiles().length == 0)
                            categoryList.add(new PackDetails(slObject.getString("cat_title"),
                                    slObject.getString("cat_icon_url"),
                                    slObject.getString("cat_icon"),
                                    slObject.getString("cat_zip_url"),
                                    slObject.getString("cat_zip")));
                    }
                } else {
                    Log.e("sliderArray", "Not found slider array");
                }

                // A new adapter replaces the old one on each resume, so an empty category array
                // shows an empty grid.
                packRecycler.setAdapter(new StickerStoreAdapter(categoryList, this, this));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_pack);

        setupRecycler();


        SharedPreferences prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        // Provider 1 loads a Google banner and 2 a Facebook one; any other value leaves the
        // container empty.
        if (prefs.getInt("banner_ad_provider", 0) == 1 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadAdmobBanner((ViewGroup) findViewById(R.id.banner_ad_container));
        } else if (prefs.getInt("banner_ad_provider", 0) == 2 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadFbBanner((ViewGroup) findViewById(R.id.banner_ad_container));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than in onCreate keeps the list current after returning from a
        // pack screen.
        loadCategories(getSharedPreferences("QuickFrameShared", MODE_PRIVATE)
                .getString("app_data", AssetReader.readDataJson(getApplicationContext())));
    }
}
