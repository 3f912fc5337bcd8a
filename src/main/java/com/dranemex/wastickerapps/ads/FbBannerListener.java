/*
 * Logs each Facebook banner callback to Firebase Analytics as a "pc_FbBanner_" event; it changes
 * no views and ignores the Ad and AdError arguments.
 */
package com.dranemex.wastickerapps.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FbBannerListener implements AdListener
{

    final AdManager adManager;

    FbBannerListener(AdManager manager)
    {
        adManager = manager;
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        EventLogger.getInstance(adManager.context).logEvent("pc_FbBanner_onAdClicked");
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        EventLogger.getInstance(adManager.context).logEvent("pc_FbBanner_onAdLoaded");
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        // The details in adError are not recorded; only the event name is logged.
        EventLogger.getInstance(adManager.context).logEvent("pc_FbBanner_onError");
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        EventLogger.getInstance(adManager.context).logEvent("pc_FbBanner_onLoggingImpression");
    }

}
