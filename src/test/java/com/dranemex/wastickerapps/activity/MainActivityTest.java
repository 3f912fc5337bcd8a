/*
 * Exercises the home screen: the slider built from SplashActivity.sliderItems, its page dots and
 * offline banner, slide taps routed to a downloaded pack, a category or a missing-pack toast, the
 * related apps list, the start button and the update dialog. Tests fill the static lists on
 * SplashActivity and store a published version in shared preferences before building the screen.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.model.AppItem;
import com.dranemex.wastickerapps.model.PackInfo;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final File pack = new File(StickerStorage.stickerDir, "Cats");

    @Before
    public void installedVersionIsPublished() {
        // A published "1.0" brings no update dialog, as anotherPublishedVersionOffersTheUpdate
        // shows, so other tests start with none.
        setVersion("1.0");
        // Cleared because appTapOpensItsAddress leaves its list in this static field.
        SplashActivity.relatedApps = null;
    }

    @After
    public void removePack() {
        // The file goes first since File.delete leaves a non-empty folder in place.
        new File(pack, "cats_1.webp").delete();
        pack.delete();
    }

    private static void setVersion(String version) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickFrameShared", 0).edit().putString("app_version", version).commit();
    }

    private static MainActivity home(String... titles) {
        // A fresh list each call, so slides from an earlier call don't pile up.
        SplashActivity.sliderItems = new ArrayList<>();
        for (String title : titles) SplashActivity.sliderItems.add(new PackInfo("http://127.0.0.1:9/" + title + ".png", "a", title));
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the slide of the only slider item and gives the screen it opens. */
    private static Intent tapSlide(String title) {
        MainActivity activity = home(title);
        ((ViewPager) activity.findViewById(R.id.vp_step)).getChildAt(0).findViewById(R.id.iv_step).performClick();
        // The slide tapped is the first pager child, which is this title's since home got only
        // this one item.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int dot(MainActivity activity, int page) {
        // The resource id the dot's drawable came from tells green from white.
        return shadowOf(activity.pagePoints.get(page).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sliderItemsGivePagesAndDotsAndOfflineTheBanner() {
        MainActivity activity = home("Cats", "Dogs", "Birds");
        ViewPager pager = activity.findViewById(R.id.vp_step);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.layout_point)).getChildCount());
        pager.setCurrentItem(1, false);
        // After moving to page 1 its dot is white and the others stay green.
        assertEquals(R.drawable.pager_point_green, dot(activity, 0));
        assertEquals(R.drawable.pager_point_white, dot(activity, 1));

        // Dropping the active network makes the next screen show the banner and give the pager no
        // adapter.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = home("Cats");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_banner).getVisibility());
        assertNull(((ViewPager) activity.findViewById(R.id.vp_step)).getAdapter());

        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup().destroy();
        TimerTask tick = new TimerTask() {
            public void run() {
            }
        };
        // The destroyed screen's swipeTimer rejects new tasks.
        assertThrows(IllegalStateException.class, () -> left.get().swipeTimer.schedule(tick, 3000));
    }

    @Test
    public void slideTapOpensThePackOnDiskElseItsCategoryElseSaysItIsMissing() throws Exception {
        pack.mkdirs();
        // One sticker file is enough for the Cats slide to count as a pack on disk.
        new File(pack, "cats_1.webp").createNewFile();
        Intent details = tapSlide("Cats");
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Cats", ((StickerPack) details.getParcelableExtra("sticker_pack")).name);

        Intent category = tapSlide("Dogs");
        assertEquals(StickerViewActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Dogs", category.getStringExtra("cat_title"));
        // The icon address comes from the lowercased title, not from the slider item's own image
        // address, and the zip name is the title plus .zip.
        assertEquals("http://stickers.example/appapi/v3/wa-stickers/images/dogs.png", category.getStringExtra("cat_icon_url"));
        assertEquals("Dogs.zip", category.getStringExtra("cat_zip"));

        // Owls gets neither screen; the tap only toasts.
        assertNull(tapSlide("Owls"));
        assertEquals("Sticker Pack is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appTapOpensItsAddress() {
        SplashActivity.relatedApps = Collections.singletonList(new AppItem("Notes", "http://127.0.0.1:9/n.png", "https://example.com/notes"));
        MainActivity activity = home();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.thumbnail).performClick();
        // The thumbnail tapped belongs to the single related app; the view intent carries that
        // item's third argument as its data.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/notes", view.getDataString());
    }

    @Test
    public void startOpensTheTrendingScreen() {
        MainActivity activity = home("Cats");
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(TrendingStickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherPublishedVersionOffersTheUpdate() {
        home();
        // Equal versions raise no dialog; changing the stored one to 1.1 does.
        assertNull(ShadowDialog.getLatestDialog());
        setVersion("1.1");
        MainActivity activity = home();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the store intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
