package com.dranemex.wastickerapps.activity;

import com.google.android.gms.ads.b_2;
import com.dranemex.wastickerapps.ads.EventLogger;

/**
 * Interstitial callbacks for TrendingStickerActivity. Every override logs an analytics event, and
 * only the close override changes navigation.
 */
class TrendingInterstitialAdmobListener extends b_2 {
    final TrendingStickerActivity trendingActivity;

    TrendingInterstitialAdmobListener(TrendingStickerActivity activity) {
        this.trendingActivity = activity;
    }

    @Override
    public void H() {
        super.H();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdClicked");
    }

    @Override
    public void a(int i) {
        super.a(i);
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdFailedToLoad");
    }

    @Override
    public void b() {
        super.b();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdImpression");
    }

    @Override
    public void c() {
        super.c();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdLeftApplication");
    }

    @Override
    public void d() {
        super.d();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdLoaded");
    }

    @Override
    public void e() {
        super.e();
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdOpened");
    }

    /**
     * Unlike the other overrides, this one skips super. It calls loadAdRequest before
     * openPackDetails, so the next ad load is requested before the user moves on.
     */
    @Override
    public void a() {
        EventLogger.getInstance(this.trendingActivity).logEvent("pc_interstitialAdmob_onAdClosed");
        this.trendingActivity.loadAdRequest();
        this.trendingActivity.openPackDetails();
    }
}
