/*
 * Tests two AdManager behaviours that read from the QuickFrameShared preferences: how often
 * shouldShowAd says yes given the stored ad_count, and which banner view MorePackActivity puts in
 * its container given banner_ad_provider. Private static fields are reset by reflection to act
 * like a fresh process.
 */
package com.dranemex.wastickerapps.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.activity.MorePackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Overwrites a private static field of AdManager so that singleton state left over from
     * earlier tests is cleared.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void storeSetting(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    @Test
    public void storedAdCountLetsEveryAdCountPlusOnethCallShowAnAd() throws Exception {
        storeSetting("ad_count", 1);
        // a new process: AdManager starts anew and reads the stored count
        setStatic("instance", null);
        // The counter is cleared too; otherwise calls made by earlier tests would shift which call
        // shows an ad.
        setStatic("shownCount", 0);
        AdManager.getInstance(RuntimeEnvironment.getApplication());

        boolean[] calls = new boolean[4];
        // With ad_count 1, every second call returns true: call 1 false, call 2 true, call 3
        // false, call 4 true.
        for (int i = 0; i < calls.length; i++) calls[i] = AdManager.shouldShowAd();
        assertEquals("[false, true, false, true]", Arrays.toString(calls));
    }

    @Test
    public void bannerProviderPicksTheBannerInTheScreensContainer() {
        // The index is the stored provider value. 0 expects an empty container, while 1 and 2
        // expect the AdView class at that position.
        String[] banners = {null, com.google.android.gms.ads.AdView.class.getName(), com.facebook.ads.AdView.class.getName()};
        for (int provider = 0; provider < banners.length; provider++) {
            storeSetting("banner_ad_provider", provider);
            // A new activity is built on each pass so it reads the setting just stored.
            Activity screen = Robolectric.setupActivity(MorePackActivity.class);
            ViewGroup container = screen.findViewById(R.id.banner_ad_container);
            assertEquals("provider " + provider, banners[provider],
                    container.getChildCount() == 0 ? null : container.getChildAt(0).getClass().getName());
            assertEquals(provider == 0 ? 0 : 1, container.getChildCount());
        }
    }
}
