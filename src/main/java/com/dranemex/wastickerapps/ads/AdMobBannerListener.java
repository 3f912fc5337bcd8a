/*
 * Logs a Firebase analytics event for each AdMob banner callback, named with the "pc_admobBanner_"
 * prefix plus the callback name. Each method first calls the base AdListener method and then logs.
 * The manager is held only to reach its context for EventLogger, and no views are changed.
 */
package com.dranemex.wastickerapps.ads;

class AdMobBannerListener extends com.google.android.gms.ads.AdListener
{
    final AdManager manager;

    AdMobBannerListener(AdManager adManager)
    {
        manager = adManager;
    }

    @Override
    public void onAdClicked()
    {
        super.onAdClicked();
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdClicked");
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        // The error code i is passed to the base class but is not included in the logged event.
        super.onAdFailedToLoad(i);
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdFailedToLoad");
    }

    @Override
    public void onAdImpression()
    {
        super.onAdImpression();
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdImpression");
    }

    @Override
    public void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdLeftApplication");
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdLoaded");
    }

    @Override
    public void onAdOpened()
    {
        super.onAdOpened();
        EventLogger.getInstance(manager.context).logEvent("pc_admobBanner_onAdOpened");
    }
}
