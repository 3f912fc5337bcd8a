/*
 * Builds and shows a Facebook native ad once it loads, and logs each callback as a "pc_fbNative_"
 * event. AdManager.loadFbNative creates it with the ad, the container that will hold the layout
 * and an optional progress view. On load or on error the progress view is hidden. On load the ad's
 * layout is also inflated, filled from the ad's fields, added to the container and registered with
 * the SDK for interaction.
 */
package com.dranemex.wastickerapps.ads;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dranemex.wastickerapps.R;

import java.util.ArrayList;
import java.util.List;

class FbNativeListener implements NativeAdListener
{

    final NativeAd nativeAd;
    final ViewGroup container;
    final AdManager manager;
    /**
     * Progress view from the caller, hidden when loading ends; may be null.
     */
    final View view;

    FbNativeListener(AdManager adManager, View progressView, NativeAd nativeAd, ViewGroup container)
    {
        manager = adManager;
        view = progressView;
        this.nativeAd = nativeAd;
        this.container = container;
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        EventLogger.getInstance(manager.context).logEvent("pc_fbNative_onAdClicked");
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        EventLogger.getInstance(manager.context).logEvent("pc_fbNative_onAdLoaded");
        Log.e("Native ", "Loaded");
        // 0 is View.VISIBLE, so only a progress view that is shown gets hidden.
        if(view != null && view.getVisibility() == 0)
        {
            view.setVisibility(View.GONE);
        }
        // Only the ad this listener was created for is rendered; a callback for any other ad stops
        // here after hiding the progress view.
        if(nativeAd != ad)
        {
            return;
        }
        // Clears any earlier registration of this ad's views before binding them to the new
        // layout.
        nativeAd.unregisterView();
        LayoutInflater layoutinflater = LayoutInflater.from(manager.context);
        // Inflating with the container as parent but without attaching gives the layout the
        // container's layout params. addView then appends it and leaves the existing children in
        // place.
        NativeAdLayout nativeadlayout = (NativeAdLayout)layoutinflater.inflate(R.layout.ad_fb_native, container, false);
        container.addView(nativeadlayout);
        LinearLayout linearlayout = nativeadlayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adoptionsview = new AdOptionsView(manager.context, nativeAd, nativeadlayout);
        // The choices container is emptied so that the AdOptionsView added at index 0 is its only
        // child.
        linearlayout.removeAllViews();
        linearlayout.addView(adoptionsview, 0);
        MediaView iconView = nativeadlayout.findViewById(R.id.native_ad_icon);
        TextView titleView = nativeadlayout.findViewById(R.id.native_ad_title);
        TextView bodyView = nativeadlayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeadlayout.findViewById(R.id.native_ad_sponsored_label);
        TextView socialContextView = nativeadlayout.findViewById(R.id.native_ad_social_context);
        Button button = nativeadlayout.findViewById(R.id.native_ad_call_to_action);
        MediaView mediaView = nativeadlayout.findViewById(R.id.native_ad_media);
        socialContextView.setText(nativeAd.getAdSocialContext());
        button.setText(nativeAd.getAdCallToAction());
        int visibility;
        // When the ad has no call to action, the button is hidden but keeps its space in the
        // layout.
        if(nativeAd.hasCallToAction())
        {
            visibility = View.VISIBLE;
        }
        else
        {
            visibility = View.INVISIBLE;
        }
        button.setVisibility(visibility);
        titleView.setText(nativeAd.getAdvertiserName());
        bodyView.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);
        // The icon, media and button are the clickable views; the title, body and social context
        // text are not in the list.
        List<View> arraylist = new ArrayList<>();
        arraylist.add(iconView);
        arraylist.add(mediaView);
        arraylist.add(button);
        // Registers the whole container as the ad view, with mediaView and iconView showing the
        // ad's media and icon.
        nativeAd.registerViewForInteraction(container, mediaView, iconView, arraylist);
        // Tags each view with the ad component it displays.
        NativeAdBase.NativeComponentTag.tagView(iconView, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(titleView, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(bodyView, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(socialContextView, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(button, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onError(Ad ad, AdError aderror)
    {
        EventLogger.getInstance(manager.context).logEvent("pc_fbNative_onError");
        // Logs the SDK's error message; the analytics event carries only its name.
        Log.e("Native Error ", aderror.getErrorMessage());
        if(view != null && view.getVisibility() == 0)
        {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        EventLogger.getInstance(manager.context).logEvent("pc_fbNative_onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad)
    {
    }
}
