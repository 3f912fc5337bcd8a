/*
 * Receives Audience Network interstitial callbacks for TrendingStickerActivity, logging each as a
 * "pc_interstitialFb_" event with the same names MainActivity's listener uses; all but the
 * displayed callback also write a Log.e line. Dismissal reloads the Facebook interstitial and
 * opens the pack details.
 */
package com.dranemex.wastickerapps.activity;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.dranemex.wastickerapps.ads.EventLogger;

class TrendingInterstitialFbListener implements InterstitialAdListener {
    final TrendingStickerActivity trendingActivity;

    TrendingInterstitialFbListener(TrendingStickerActivity activity) {
        this.trendingActivity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialFb_onInterstitialDisplayed");
    }

    /**
     * loadFacebookInterstitial is called before openPackDetails; onError below only logs, so a
     * failed ad never opens the pack details through this listener.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialFb_onInterstitialDismissed");
        Log.e("Interstitial ", "Dismissed");
        this.trendingActivity.loadFacebookInterstitial();
        this.trendingActivity.openPackDetails();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialFb_onError");
        Log.e("Interstitial Error ", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialFb_onAdLoaded");
        Log.e("Interstitial Ad ", "Loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialFb_onAdClicked");
        Log.e("Interstitial ", "Clicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialFb_onLoggingImpression");
        Log.e("Interstitial ", "Impression");
    }
}
