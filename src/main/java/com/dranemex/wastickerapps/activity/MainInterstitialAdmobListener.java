/*
 * Turns each AdMob interstitial callback for MainActivity into a logged event named
 * "pc_interstitialAdmob_" plus the callback name. Only closing the ad changes the flow: it asks
 * MainActivity for the next ad and then opens the trending stickers.
 */
package com.dranemex.wastickerapps.activity;

import com.google.android.gms.ads.AdListener;
import com.dranemex.wastickerapps.ads.EventLogger;

class MainInterstitialAdmobListener extends AdListener {
    final MainActivity mainActivity;

    MainInterstitialAdmobListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdClicked");
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdFailedToLoad");
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdImpression");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdOpened");
    }

    /**
     * A failed load is only logged, so this is the one path in this listener that moves on to the
     * trending stickers; the next ad is requested before navigating.
     */
    @Override
    public void onAdClosed() {
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdClosed");
        this.mainActivity.loadAdRequest();
        this.mainActivity.openTrendingStickers();
    }
}
