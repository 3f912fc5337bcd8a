package com.dranemex.wastickerapps.activity;

import com.dranemex.wastickerapps.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void withNoServerTheBundledDataOpensTheHomeScreen() {
        Screens.useServer("http://127.0.0.1:9/");
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
        Screens.waitFor(() -> splash.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cats", SplashActivity.sliderItems.get(0).getPackWebsite());
        assertEquals(2, SplashActivity.relatedApps.size());
    }
}
