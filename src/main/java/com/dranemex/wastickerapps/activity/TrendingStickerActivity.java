/*
 * Hosts a two-tab pager of pack lists. When the device is online, it compares the installed
 * version with a stored "app_version" preference and offers a store link if they differ. A stored
 * provider preference decides which interstitial ad, if any, loads at start. When a list reports a
 * pack, onPackSelected stores it in selectedPack and then either shows the loaded interstitial or
 * opens the details screen at once. prefs is set in onCreate, which must happen before that
 * callback can run.
 */
package com.dranemex.wastickerapps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.fragment.StickerPackListFragment;
import com.dranemex.wastickerapps.fragment.TrendingPacksFragment;
import com.dranemex.wastickerapps.utils.NetworkUtils;
import com.dranemex.wastickerapps.model.StickerPack;

import java.util.ArrayList;
import java.util.List;

public class TrendingStickerActivity extends AppCompatActivity implements StickerPackListFragment.PackSelectionListener {

    /**
     * Only the field that matches the stored provider is created; the other stays null, and
     * onPackSelected checks for that.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    InterstitialAd facebookInterstitial;
    StickerPack selectedPack;
    private SharedPreferences prefs;

    /**
     * The argument is a full URI string, here a store web link; if nothing can open it, the
     * exception is logged and nothing else happens.
     */
    private void openStore(String packageName) {
        Log.e("URL", packageName);

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)));
        } catch (Exception e) {
            Log.e("redirectStore", e.getMessage());
        }

    }


    /**
     * The listener is attached before the request goes out, so load events reach it.
     */
    private void loadInterstitial() {
        interstitialAd = AdManager.getInstance(this).createAdmobInterstitial();
        interstitialAd.setAdListener(new TrendingInterstitialAdmobListener(this));
        loadAdRequest();
    }

    final void loadFacebookInterstitial() {
        facebookInterstitial = AdManager.getInstance(this).createFbInterstitial();
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new TrendingInterstitialFbListener(this));
    }

    final void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        final Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        setContentView(R.layout.activity_trending_stickers);
        Log.e("TrendingStickerActivity", "onCreate: ");
        ViewPager pager = this.findViewById(R.id.viewpager);
        setupPager(pager);
        TabLayout tabs = this.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // onPackSelected reads prefs, so this assignment must come before any pack selection
        // reaches this activity.
        prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        if (NetworkUtils.isNetworkAvailable(this)) {
            // Runs only when online. Any mismatch with a published version shows the dialog.
            checkVersion(this, prefs.getString("app_version", getAppVersion(this)));
        }


        // A stored 1 loads an AdMob interstitial and a 2 loads a Facebook one; any other value,
        // including the 0 read for a missing key, loads none.
        if (prefs.getInt("interstitial_ad_provider", 0) == 1 && prefs.getInt("interstitial_ad_provider", 0) != 0) {
            loadInterstitial();
        } else if (prefs.getInt("interstitial_ad_provider", 0) == 2 && prefs.getInt("interstitial_ad_provider", 0) != 0) {
            loadFacebookInterstitial();
        }
    }

    /**
     * Does nothing while selectedPack is null; otherwise this activity stays beneath the details
     * screen.
     */
    public void openPackDetails() {
        if (selectedPack != null) {
            Intent intent = new Intent(this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", selectedPack);
            startActivity(intent);
        }
    }

    /**
     * Tab order follows the order of the addFragment calls: Explore is page 0 and Trending is page
     * 1, and TabLayout takes its labels from getPageTitle.
     */
    private void setupPager(ViewPager pager) {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StickerPackListFragment(), "Explore");
        adapter.addFragment(new TrendingPacksFragment(), "Trending");
        pager.setAdapter(adapter);
    }


    /**
     * The dialog is shown only while the activity is not finishing. It is cancelable, so back or
     * an outside tap dismisses it just as "No, thanks" does.
     */
    private void showUpdateDialog(final Context context, final String packageName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("New version available");
        dialogBuilder.setMessage("Please, update app to new version to continue reposting.");

        dialogBuilder.setPositiveButton("Update", (dialog, id) -> openStore(packageName));

        dialogBuilder.setNegativeButton("No, thanks", (dialog, id) -> dialog.dismiss());

        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);

        if (!TrendingStickerActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * When no "app_version" is stored, the default passed in is the installed version itself, so
     * the check passes. A stored "2.1" against an installed "2.0" shows the dialog.
     */
    private void checkVersion(Context context, String versionName) {
        if (!TextUtils.equals(versionName, getAppVersion(context))) {
            showUpdateDialog(context, "https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    /**
     * Letters and hyphens are stripped, so "1.4.2-beta" becomes "1.4.2"; if the package is not
     * found, the result stays "".
     */
    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Error ",e.getMessage());
        }

        return result;
    }

    /**
     * fragments and titles are parallel lists filled together by addFragment, so index i in each
     * one describes the same page.
     */
    class StickerPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onPackSelected(Boolean show, StickerPack pack) {
        selectedPack = pack;
        if (prefs.getInt("interstitial_ad_provider", 0) == 1 && prefs.getInt("interstitial_ad_provider", 0) != 0) {
            if (interstitialAd != null && interstitialAd.isLoaded() && AdManager.shouldShowAd()) {
                interstitialAd.show();
            } else {
                openPackDetails();
            }
        } else if (prefs.getInt("interstitial_ad_provider", 0) == 2 && prefs.getInt("interstitial_ad_provider", 0) != 0) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && AdManager.shouldShowAd()) {
                facebookInterstitial.show();
            } else {
                openPackDetails();
            }
        } else {
            openPackDetails();
        }
    }
}
