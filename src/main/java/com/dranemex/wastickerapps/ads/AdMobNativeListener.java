/*
 * Logs AdMob native ad callbacks as "pc_admobNative_" events and hides the caller's progress view
 * once a load succeeds or fails. If the view is null, the listener only logs. The native ad itself
 * is placed into its container by the callback set up in AdManager.loadAdmobNative, not here.
 */
package com.dranemex.wastickerapps.ads;

import android.util.Log;
import android.view.View;

class AdMobNativeListener extends com.google.android.gms.ads.AdListener
{
    final AdManager manager;

    /**
     * Progress view the caller shows while the ad loads; may be null.
     */
    final View view;

    AdMobNativeListener(AdManager adManager, View progressView)
    {
        manager = adManager;
        view = progressView;
    }

    @Override
    public void onAdClicked()
    {
        super.onAdClicked();
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdClicked");
    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdFailedToLoad");
        // The numeric error code is written only to the log, not to the analytics event.
        Log.e("Failed", " To load native ad: " + i);
        // Visibility 0 is View.VISIBLE, so the view is hidden only if it is currently shown.
        if(view != null && view.getVisibility() == 0)
        {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdImpression()
    {
        super.onAdImpression();
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdImpression");
    }

    @Override
    public void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdLeftApplication");
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdLoaded");
        if(view != null && view.getVisibility() == 0)
        {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdOpened()
    {
        super.onAdOpened();
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdOpened");
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        EventLogger.getInstance(manager.context).logEvent("pc_admobNative_onAdClosed");
    }
}
