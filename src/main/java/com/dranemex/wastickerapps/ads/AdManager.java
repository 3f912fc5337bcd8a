/*
 * Creates and loads ads from Google Mobile Ads and the Facebook Audience Network, and counts calls
 * to decide when an ad is due. One shared instance is built from the first context given to
 * getInstance. Its constructor starts both ad SDKs and Fresco and reads overrides from a private
 * preferences file. Every ad unit ID is looked up in those preferences first and falls back to a
 * string resource. Banner and native loaders add views to a container supplied by the caller. They
 * attach a listener that logs analytics events and, for native ads, hides the caller's progress
 * view once loading ends.
 */
package com.dranemex.wastickerapps.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dranemex.wastickerapps.R;

public class AdManager {
    private static AdManager instance;
    /**
     * Default gap between ads. The constructor replaces it with the "ad_count" preference when one
     * is stored, and it is shared by all callers because it is static.
     */
    private static int adFrequency = 2;
    final Context context;
    private SharedPreferences prefs;

    /**
     * Calls since the last true result from shouldShowAd. It is static, so the count is shared
     * across the process and starts at zero.
     */
    private static int shownCount;

    private AdManager(Context context) {
        this.context = context;

        // Values stored in this file override the ad IDs and frequency held in resources.
        prefs = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);

        adFrequency = prefs.getInt("ad_count", adFrequency);
        Fresco.initialize(context);
        // The application ID comes from the "admob_app_id" preference, or from the app_id resource
        // when none is stored.
        MobileAds.initialize(context, prefs.getString("admob_app_id", context.getResources().getString(R.string.app_id)));

        // Facebook audience network.
        AudienceNetworkAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(context);
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static AdManager getInstance(Context myContext) {
        if (instance != null)
            return instance;
         else {
                instance = new AdManager(myContext);
                return instance;
         }
    }

    // Returns true on every (adFrequency + 1)-th call, false otherwise.
    public static boolean shouldShowAd() {
        // With adFrequency 2 and a fresh count, the calls go 0 -> false (count 1), 1 -> false
        // (count 2), 2 -> true (count reset to 0). If adFrequency is 0, every call returns true.
        if (shownCount >= adFrequency) {
            shownCount = 0;
            return true;
        } else {
            shownCount++;
            return false;
        }
    }

    /**
     * Only constructs the interstitial; the caller must load it, and show it once it has loaded.
     */
    public InterstitialAd createFbInterstitial() {
        return new InterstitialAd(context, prefs.getString("fb_interstitial", context.getString(R.string.fb_interstitial_id)));
    }

    public void loadFbBanner(ViewGroup container) {
        // The Facebook banner has a fixed 50dp height and is added to the container before
        // loading, so it is already in place when the ad arrives.
        AdView mAdView = new AdView(context, prefs.getString("fb_banner", context.getString(R.string.fb_banner_id)), AdSize.BANNER_HEIGHT_50);
        container.addView(mAdView);
        mAdView.loadAd();
        mAdView.setAdListener(new FbBannerListener(this));
    }

    public void loadAdmobBanner(ViewGroup container) {
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        mAdView.setAdUnitId(prefs.getString("admob_banner_id", context.getString(R.string.admob_banner_id)));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        container.addView(mAdView);
        mAdView.setAdListener(new AdMobBannerListener(this));
    }

    public void loadFbNative(ViewGroup viewGroup, View progressView) {
        final NativeAd nativeAd = new NativeAd(context, prefs.getString("fb_native", context.getString(R.string.fb_native_id)));

        nativeAd.setAdListener(new FbNativeListener(this, progressView, nativeAd, viewGroup));

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Requests one AdMob native ad. When it arrives, the callback inflates the native layout,
     * fills it and replaces everything in viewGroup with it. AdMobNativeListener logs events and
     * hides progressView.
     */
    public void loadAdmobNative(ViewGroup viewGroup, View progressView) {

        AdLoader.Builder builder = new AdLoader.Builder(context, prefs.getString("admob_native_advc_id", context.getString(R.string.admob_native_advc_id)));

        builder.forUnifiedNativeAd((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) unifiedNativeAd -> {
            View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_admob_native, null);
            populateAdmobNativeView(unifiedNativeAd, (UnifiedNativeAdView) adLayout.findViewById(R.id.unifiedNativeAdView));
            viewGroup.removeAllViews();
            viewGroup.addView(adLayout);
        });

        VideoOptions.Builder videoOptions = new VideoOptions.Builder().setStartMuted(true);
        NativeAdOptions festOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions.build()).build();
        builder.withNativeAdOptions(festOptions);
        builder.withAdListener(new AdMobNativeListener(this, progressView));
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset view to the ad before filling it, and calls setNativeAd last so the SDK
     * works with the registered views. A missing body, call to action, price or store hides its
     * view with INVISIBLE, which keeps its space; a missing icon uses GONE, which frees its space.
     */
    private void populateAdmobNativeView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.INVISIBLE);
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Logs a request event and starts loading at once, so the returned interstitial may still be
     * loading; callers should check that it has loaded before showing it.
     */
    public com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        EventLogger.getInstance(context).logEvent("pc_interstitialAdmob_Request");
        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(prefs.getString("admob_interstitial_id", context.getString(R.string.admob_interstitial_id)));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        return mInterstitialAd;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance.finalize();
    }
}
