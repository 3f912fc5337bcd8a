/*
 * Tests TrendingPacksFragment, the second fragment of TrendingStickerActivity. It groups the .webp
 * files in whatsAppStickerDir into numbered Trending packs. Setup points Screens at the address
 * the tests use as having no server and creates the folder; teardown empties and removes it. The
 * tests check rows of at most 30 stickers, the preview count, a row tap that opens its pack, the
 * removal of the fragment's layout listener on detach, and the empty-state message.
 */
package com.dranemex.wastickerapps.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.activity.TrendingStickerActivity;
import com.dranemex.wastickerapps.activity.TrendingStickerPackDetailsActivity;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendingPacksFragmentTest {
    private final File dir = StickerStorage.whatsAppStickerDir;

    @Before
    public void setUp() {
        Screens.useServer("http://127.0.0.1:9/");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // The folder has no subfolders, so one level of deletes empties it. setUp made it, so
        // listFiles is not null here.
        for (File file : dir.listFiles()) file.delete();
        dir.delete();
    }

    private TrendingStickerActivity openTab() {
        TrendingStickerActivity activity = Robolectric.setupActivity(TrendingStickerActivity.class);
        // Runs the main looper's pending work so the fragment has loaded and shown its packs
        // before the test reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static TrendingPacksFragment trending(TrendingStickerActivity activity) {
        // The fragment sits at index 1 of the manager's list.
        return (TrendingPacksFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    @Test
    public void sixtyFiveStickersGiveThreeRowsAndARowTapOpensItsPack() throws Exception {
        // The 65 .webp files split into 30, 30 and 5, which makes three packs. note.txt is
        // ignored; counting it would make the last pack 6.
        for (int i = 0; i < 65; i++) new File(dir, "s" + i + ".webp").createNewFile();
        new File(dir, "note.txt").createNewFile();
        TrendingPacksFragment fragment = trending(openTab());

        RecyclerView list = fragment.getView().findViewById(R.id.list_stickers);
        assertEquals(3, list.getAdapter().getItemCount());
        int[] sizes = {30, 30, 5};
        for (int i = 0; i < 3; i++) {
            assertEquals("Trending " + (i + 1), fragment.trendingPacks.get(i).name);
            assertEquals(sizes[i], fragment.trendingPacks.get(i).getStickers().size());
        }
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.no_trending_sticker).getVisibility());

        ViewGroup previews = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        // Each row shows five preview images even when its pack holds 30.
        assertEquals(5, previews.getChildCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Trending 3", ((TextView) row.itemView.findViewById(R.id.sticker_pack_title)).getText().toString());
        row.itemView.performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(TrendingStickerPackDetailsActivity.class.getName(), next.getComponent().getClassName());
        StickerPack pack = next.getParcelableExtra("sticker_pack");
        // The identifier is "trending" followed by the pack's number counted from 1, matching the
        // title "Trending 3".
        assertEquals("trending3", pack.identifier);
        assertEquals(5, pack.getStickers().size());

        // The window's layout listeners (a hidden list) lose the fragment's when its view goes.
        ViewTreeObserver window = list.getViewTreeObserver();
        // The count is taken before the detach, so removing the fragment's view should drop it by
        // exactly one.
        int listeners = layoutListeners(window);
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertEquals(listeners - 1, layoutListeners(window));
    }

    /**
     * Reads the observer's private listener list by reflection and calls its size method the same
     * way.
     */
    private static int layoutListeners(ViewTreeObserver observer) throws ReflectiveOperationException {
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(observer);
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (int) size.invoke(listeners);
    }

    @Test
    public void noStickersShowTheMessage() {
        TrendingPacksFragment fragment = trending(openTab());

        TextView message = fragment.getView().findViewById(R.id.no_trending_sticker);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(fragment.getString(R.string.no_more_trending_sticker), message.getText().toString());
        // With no stickers, no adapter is ever set on the list.
        assertNull(((RecyclerView) fragment.getView().findViewById(R.id.list_stickers)).getAdapter());
    }
}
