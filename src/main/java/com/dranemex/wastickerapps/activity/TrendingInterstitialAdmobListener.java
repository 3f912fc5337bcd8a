/*
 * Logs each AdMob interstitial callback for TrendingStickerActivity as an event, using the same
 * "pc_interstitialAdmob_" names as MainActivity's listener, so both screens log identical event
 * names. Only closing the ad changes the flow: it requests the next ad and then opens the pack
 * details.
 */
package com.dranemex.wastickerapps.activity;

import com.google.android.gms.ads.AdListener;
import com.dranemex.wastickerapps.ads.EventLogger;

class TrendingInterstitialAdmobListener extends AdListener {
    final TrendingStickerActivity trendingActivity;

    TrendingInterstitialAdmobListener(TrendingStickerActivity activity) {
        this.trendingActivity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdClicked");
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdFailedToLoad");
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdImpression");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdOpened");
    }

    /**
     * A failed load is only logged and does not open the pack details; this callback is the one
     * path here that moves on.
     */
    @Override
    public void onAdClosed() {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdClosed");
        this.trendingActivity.loadAdRequest();
        this.trendingActivity.openPackDetails();
    }
}
