/*
 * Checks that the start button and a pack selection move on to the next screen right away when no
 * interstitial is ready, and again when the ad's closed or dismissed callback fires. The provider
 * choice is written to shared preferences before each screen is built.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Context;
import android.content.Intent;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private static void useInterstitialProvider(int provider) {
        // commit writes synchronously, so the activity set up next reads the new provider.
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)
                .edit().putInt("interstitial_ad_provider", provider).commit();
    }

    private static String nextScreen(ShadowActivity screen) {
        // Pops the next started intent; with none this throws NullPointerException.
        return screen.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startGoesOnToTrendingWithoutAnAdAndAfterAClosedAdmobAd() {
        useInterstitialProvider(1);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(home);

        // no ad could load here, so the user goes straight on
        home.findViewById(R.id.btn_start).performClick();
        assertEquals(TrendingStickerActivity.class.getName(), nextScreen(shadow));

        // Firing the listener by hand stands for the user closing an ad, and must start the
        // trending screen a second time.
        home.interstitialAd.getAdListener().onAdClosed();
        assertEquals(TrendingStickerActivity.class.getName(), nextScreen(shadow));
    }

    @Test
    public void selectedPackOpensItsDetailsWithoutAnAdAndAfterADismissedAudienceNetworkAd() {
        useInterstitialProvider(2);
        TrendingStickerActivity trending = Robolectric.setupActivity(TrendingStickerActivity.class);
        // With provider 2 the screen holds a facebookInterstitial, needed for the dismissal call
        // below.
        assertNotNull(trending.facebookInterstitial);
        ShadowActivity shadow = shadowOf(trending);
        StickerPack pack = new StickerPack("Cats", "Cats", "", "cats.png", "", "", "", "");

        trending.onPackSelected(true, pack);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Cats", ((StickerPack) details.getParcelableExtra("sticker_pack")).identifier);

        // A fresh listener for the same activity is enough: its dismissal alone opens the details
        // screen again.
        new TrendingInterstitialFbListener(trending).onInterstitialDismissed(trending.facebookInterstitial);
        assertEquals(StickerPackDetailsActivity.class.getName(), nextScreen(shadow));
    }
}
