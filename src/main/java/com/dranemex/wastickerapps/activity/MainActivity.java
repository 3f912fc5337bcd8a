/*
 * Main screen: it shows an auto-swiping slider and a horizontal list of related apps, both built
 * from lists held statically in SplashActivity, plus a native ad and buttons to start, share, rate
 * and open more apps. Settings come from the "QuickFrameShared" preferences. Integer provider keys
 * there choose between Google Mobile Ads (1) and Facebook Audience Network (2), and "app_version"
 * and "app_data" drive the update prompt and the pack lookup. onCreate finds the views before
 * setupRecyclerView and setupBanner fill them, and onDestroy cancels the timer that onCreate
 * starts. onSelected maps a slider position to the installed pack's details or to
 * StickerViewActivity for its category.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.adapters.AppListAdapter;
import com.dranemex.wastickerapps.adapters.StepPagerAdapter;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.listeners.SelectionListener;
import com.dranemex.wastickerapps.model.PackDetails;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.utils.AssetReader;
import com.dranemex.wastickerapps.utils.DensityUtils;
import com.dranemex.wastickerapps.utils.NetworkUtils;

import ui.recycler.item.decoration.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements SelectionListener {

    private ViewPager  viewPager;
    /**
     * Dot views under the slider; addPagePoints rebuilds this list so it holds one dot per slider
     * page.
     */
    List<ImageView> pagePoints;

    private AppListAdapter packAdapter;
    private LinearLayout pointLayout;
    /**
     * Index of the next page the auto-swipe moves to; reset to 0 once it reaches the slider item
     * count.
     */
    int currentPage;
    private SharedPreferences prefs;

    /**
     * Created only when interstitial_ad_provider is 1, so the start button checks it for null
     * before use.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Created only when interstitial_ad_provider is 2.
     */
    InterstitialAd fbInterstitialAd;

    /**
     * Drives the auto-swipe and is cancelled in onDestroy so its task stops with the activity.
     */
    Timer swipeTimer;

    /**
     * Builds a plain-text message with the app's Play Store link and sends it through the system
     * chooser, so the user picks the target app.
     */
    private void shareApp() {
        String bodyText =
                "Hey! Download - " + getString(R.string.app_name) +
                " - app at \n" + "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, bodyText);
        Intent chooser = Intent.createChooser(intent, "Share App To");
        startActivity(chooser);
    }

    /**
     * Each dot is a fixed 12 by 8 dp; clearing the layout and starting a fresh list keeps dots
     * from piling up if this runs again.
     */
    private void addPagePoints(int dotsCount) {
        pointLayout.removeAllViews();
        pagePoints = new ArrayList<>();
        int width = DensityUtils.dpToPx(this, 12.0F);
        int height = DensityUtils.dpToPx(this, 8.0F);

        for (int i = 0; i < dotsCount; i++) {
            ImageView imageView = new ImageView(this);

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // change the image's size centre
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // The first dot starts as the active one because the pager opens at page 0.
            if(i == 0) {
                imageView.setImageResource(R.drawable.pager_point_white);
            }else
            {
                imageView.setImageResource(R.drawable.pager_point_green);
            }
            pointLayout.addView(imageView, params);

            pagePoints.add(imageView);
        }
    }

    /**
     * Online with at least one slider item, the pager gets the slider adapter and the static image
     * is hidden. Offline, the static image is shown instead. Online with no items, both keep their
     * layout state.
     */
    private void setupBanner() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (SplashActivity.sliderItems != null && viewPager != null && SplashActivity.sliderItems.size() > 0) {
                findViewById(R.id.img_banner).setVisibility(View.INVISIBLE);
                StepPagerAdapter adapter = new StepPagerAdapter(this, SplashActivity.sliderItems, this);
                viewPager.setAdapter(adapter);
                addPagePoints(adapter.getCount());
            }
        } else {
            findViewById(R.id.img_banner).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the ad, attaches its listener and sends the first request through loadAdRequest,
     * which reads this field.
     */
    private void loadInterstitialAd() {
        interstitialAd = AdManager.getInstance(this).createAdmobInterstitial();
        interstitialAd.setAdListener((new MainInterstitialAdmobListener(this)));
        loadAdRequest();
    }

    /**
     * Loads the Facebook interstitial and attaches MainInterstitialFbListener, passing this
     * activity to it.
     */
    final void loadFbInterstitialAd() {
        fbInterstitialAd = AdManager.getInstance(this).createFbInterstitial();
        fbInterstitialAd.loadAd();
        fbInterstitialAd.setAdListener(new MainInterstitialFbListener(this));
    }

    /**
     * Does nothing when there are no related apps, so packAdapter stays null and onDeselected
     * ignores clicks.
     */
    private void setupRecyclerView() {
        if (SplashActivity.relatedApps != null && SplashActivity.relatedApps.size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            packAdapter = new AppListAdapter(this, SplashActivity.relatedApps);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(packAdapter);
            packAdapter.setListener(this);

            GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration();
            recyclerView.addItemDecoration(gridSpacingItemDecoration);
            gridSpacingItemDecoration.setSpacing(5);
        }
    }

    /**
     * Sends a default request for the current interstitialAd, so loadInterstitialAd must have set
     * the field first.
     */
    final void loadAdRequest() {
        com.google.android.gms.ads.InterstitialAd ad = interstitialAd;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest request = requestBuilder.build();
        ad.loadAd(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.e("TrendingStickerActivity", "onCreate: ");

        prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        // With provider 1 or 2, a loaded ad that AdManager.shouldShowAd permits is shown, and this
        // handler does not navigate itself. In every other case, including provider 0 or an ad
        // that is not loaded yet, it goes straight to openTrendingStickers.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            if (prefs.getInt("interstitial_ad_provider", 0) == 1
                    && prefs.getInt("interstitial_ad_provider", 0) != 0) {
                if (interstitialAd != null && interstitialAd.isLoaded() && AdManager.shouldShowAd()) {
                    interstitialAd.show();
                }else {
                    openTrendingStickers();
                }
            }else if (prefs.getInt("interstitial_ad_provider", 0) == 2
                    && prefs.getInt("interstitial_ad_provider", 0) != 0) {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded() && AdManager.shouldShowAd()) {
                    fbInterstitialAd.show();
                }else {
                    openTrendingStickers();
                }
            }else {
                openTrendingStickers();
            }
        });

        findViewById(R.id.btn_share_app).setOnClickListener((v) -> shareApp());
        findViewById(R.id.btn_rate_app).setOnClickListener((v) -> openUrl("https://play.google.com/store/apps/details?id=" + getPackageName()));
        // Opens the URL stored under app_more_url, or an empty string when none is stored.
        findViewById(R.id.btn_more).setOnClickListener((v) -> openUrl(prefs.getString("app_more_url", "")));

        pointLayout = findViewById(R.id.layout_point);

        viewPager = findViewById(R.id.vp_step);
        viewPager.addOnPageChangeListener(new PageIndicatorListener(this));

        // Advances the slider every three seconds, wrapping back to the first page
        final Handler handler = new Handler();
        // With three slider items this shows pages 0, 1 and 2, then finds currentPage at 3, resets
        // it and shows page 0 again.
        final Runnable Update = () -> {
            if (currentPage == SplashActivity.sliderItems.size()) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage++, true);
        };
        swipeTimer = new Timer();
        // The first swipe comes 3000 ms after onCreate and then repeats every 3000 ms. Timer tasks
        // run on a background thread, while the Handler created above belongs to the main thread,
        // where views must be changed.
        swipeTimer.schedule(new HandlerTimerTask(this, handler, Update), 3000, 3000);

        // The native ad slot is filled only for provider 1 or 2; with 0 or any other value it is
        // left as laid out.
        if (prefs.getInt("native_ad_provider", 0) == 1 && prefs.getInt("native_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadAdmobNative((ViewGroup) findViewById(R.id.native_ad_container), findViewById(R.id.loading_progress));
        } else if (prefs.getInt("native_ad_provider", 0) == 2 && prefs.getInt("native_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadFbNative((ViewGroup) findViewById(R.id.native_ad_container), findViewById(R.id.loading_progress));
        }

        setupRecyclerView();
        setupBanner();
        // Checked only when online. The stored version defaults to the installed one, so without
        // an "app_version" entry no prompt appears.
        if (NetworkUtils.isNetworkAvailable(this))
            checkAppVersion(this, prefs.getString("app_version", getAppVersion(this)));

        // The interstitial starts loading at the end of onCreate, so it can be ready by the time
        // the start button is pressed.
        if (prefs.getInt("interstitial_ad_provider", 0) == 1 && prefs.getInt("interstitial_ad_provider", 0) != 0) {
            loadInterstitialAd();
        } else if (prefs.getInt("interstitial_ad_provider", 0) == 2 && prefs.getInt("interstitial_ad_provider", 0) != 0) {
            loadFbInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        swipeTimer.cancel();
        super.onDestroy();
    }

    void openTrendingStickers() {
        Intent intent = new Intent(this, TrendingStickerActivity.class);
        startActivity(intent);
    }

    /**
     * Update opens the store URL, No dismisses, and back or an outside tap cancels too.
     */
    private void showUpdateDialog(Context context, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("New version available");
        builder.setMessage("Please, update app to new version to continue reposting.");

        builder.setPositiveButton("Update", (dialog, which) -> {
            openUrl(url);
        });

        builder.setNegativeButton("No, thanks", (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        // Showing is skipped while the activity is finishing, because the dialog needs a live
        // window to attach to.
        if (!isFinishing())
            alertDialog.show();
    }

    private void openUrl(String url) {
        Log.e("URL", url);
        // Any exception, such as no app being able to handle the URI, is logged rather than
        // allowed to crash the screen.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
            Log.e("redirectStore", ex.getMessage());
        }
    }

    // Offers an update whenever the published version differs from the installed one
    private void checkAppVersion(Context context, String newVersion) {
        // Only the installed value is stripped. For example, an installed "1.2-beta" becomes
        // "1.2", so a stored "1.3" differs and triggers the prompt.
        String version = getAppVersion(context);

        if (!TextUtils.equals(newVersion, version)) {
            showUpdateDialog(context, "https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    @Override
    public void onDeselected(int position) {
        // Looks up the related app at position and opens its URL; ignored until setupRecyclerView
        // has built packAdapter.
        if (packAdapter != null) {
            openUrl(packAdapter.getApp(position).getUrl());
        }
    }

    // Installed version name with letters and hyphens stripped
    private String getAppVersion(Context context) {
        // Stays "" when the package lookup fails, which then differs from any non-empty stored
        // version.
        String version = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
            // Removes every letter and hyphen, so "2.0-rc" becomes "2.0".
            version = version.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Error ", e.getMessage());
        }

        return version;
    }

    @Override
    public void onSelected(int position) {
        // The slider item's getPackWebsite value names both its folder under
        // StickerStorage.stickerDir and the pack or category to look for.
        File dirPack = new File(StickerStorage.stickerDir, SplashActivity.sliderItems.get(position).getPackWebsite());
        // A folder that exists but holds no files counts as not downloaded and takes the category
        // path below.
        if (dirPack.exists() && dirPack.listFiles().length != 0) {
            ArrayList<StickerPack> arrayList = StickerPackRepository.getStickerPacks(this);
            for (int i = 0; i < arrayList.size(); i++) {
                StickerPack stickerPack = arrayList.get(i);

                // Every stored pack whose name equals the item's value starts its own details
                // screen, and nothing opens when none matches.
                if (stickerPack.name.equals(SplashActivity.sliderItems.get(position).getPackWebsite())) {
                    Intent intent = new Intent(this, StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", true);
                    intent.putExtra("sticker_pack", arrayList.get(i));
                    startActivity(intent);
                }
            }
        } else {
            // Uses the cached "app_data" JSON, falling back to the bundled asset JSON when nothing
            // is cached.
            PackDetails category = findCategory(prefs.getString("app_data",
                    AssetReader.readDataJson(getApplicationContext())
            ),
                    SplashActivity.sliderItems.get(position).getPackWebsite());

            if (category != null) {
                Intent intent = new Intent(this, StickerViewActivity.class);
                intent.putExtra("cat_title", category.getPackName());
                intent.putExtra("cat_icon_url", category.getPackIdentifier());
                intent.putExtra("cat_zip", category.getTrayIconFile());
                startActivity(intent);
            } else
                Toast.makeText(getApplicationContext(), "Sticker Pack is not available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first WaStickersCategory entry whose cat_title equals identifier. It returns
     * null when none matches, "data" is empty, or parsing fails.
     */
    public PackDetails findCategory(String response, String identifier) {
        try {
            Log.e("Data ", response);
            JSONObject jsonObj = new JSONObject(response);
            // "data" holds JSON as a string, so it is parsed a second time below.
            String resData = jsonObj.getString("data");
            if (!resData.equals("")) {
                JSONObject jsonObject = new JSONObject(resData);
                JSONArray sliderArray = jsonObject.getJSONArray("WaStickersCategory");
                if (sliderArray.length() > 0) {
                    for (int i = 0; i < sliderArray.length(); i++) {
                        JSONObject slObject = sliderArray.getJSONObject(i);
                        if (slObject.getString("cat_title").equals(identifier)) {
                            return new PackDetails(slObject.getString("cat_title"),
                                    slObject.getString("cat_icon_url"),
                                    slObject.getString("cat_icon"),
                                    slObject.getString("cat_zip_url"),
                                    slObject.getString("cat_zip"));
                        }
                    }
                } else {
                    Log.e("sliderArray", "Not found slider array");
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
