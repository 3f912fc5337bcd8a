package com.dranemex.wastickerapps.activity;

import com.google.android.gms.ads.b_2;
import com.dranemex.wastickerapps.ads.EventLogger;

/**
 * Interstitial callbacks for MainActivity. Every override logs an analytics event, and only the
 * close override changes navigation.
 */
class MainInterstitialAdmobListener extends b_2 {
    final MainActivity mainActivity;

    MainInterstitialAdmobListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void H() {
        super.H();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdClicked");
    }

    @Override
    public void a(int i) {
        super.a(i);
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdFailedToLoad");
    }

    @Override
    public void b() {
        super.b();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdImpression");
    }

    @Override
    public void c() {
        super.c();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdLeftApplication");
    }

    @Override
    public void d() {
        super.d();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdLoaded");
    }

    @Override
    public void e() {
        super.e();
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdOpened");
    }

    /**
     * Unlike the other overrides, this one skips super. It calls loadAdRequest before
     * openTrendingStickers, so the next ad load is requested before the user moves on.
     */
    @Override
    public void a() {
        EventLogger.getInstance(this.mainActivity).logEvent("pc_interstitialAdmob_onAdClosed");
        this.mainActivity.loadAdRequest();
        this.mainActivity.openTrendingStickers();
    }
}
