/*
 * Tests the details screen for a trending pack that is built in memory with two stickers and
 * passed in the intent. The first test places a tray image in whatsAppStickerDir only while the
 * activity is set up. It then reads the private loadTask by reflection and waits for it to finish
 * before checking the title, the grid, the add intent and up navigation. The second test registers
 * AddedCheck under the authority the screen queries, so the screen shows the pack as already
 * added.
 */
package com.dranemex.wastickerapps.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendingStickerPackDetailsActivityTest {
    /** WhatsApp's answer that the pack is added. */
    public static class AddedCheck extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and all arguments and returns one row whose "result" column is 1.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static TrendingStickerPackDetailsActivity open() {
        // Identifier "trending2" with "a.webp" as its tray image; the other fields are empty.
        StickerPack pack = new StickerPack("trending2", "Trending 2", "", "a.webp", "", "", "", "");
        pack.setStickers(Arrays.asList(new Sticker("a.webp", null), new Sticker("b.webp", null)));
        Intent intent = new Intent().putExtra("show_up_button", true).putExtra("sticker_pack", pack);
        return Robolectric.buildActivity(TrendingStickerPackDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePackAndItsAddButtonAndGoesBack() throws Exception {
        File tray = new File(StickerStorage.whatsAppStickerDir, "a.webp");
        tray.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/packs/Cats/cats_1.webp"), tray.toPath());
        TrendingStickerPackDetailsActivity activity = open();
        // The tray file is removed right after setup, so the drawable checked below must have been
        // read while the file existed.
        tray.delete();
        // loadTask is private. Reflection lets the test wait for its background load before
        // asserting on the views.
        Field loadTask = TrendingStickerPackDetailsActivity.class.getDeclaredField("loadTask");
        loadTask.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) loadTask.get(activity);
        Screens.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        View add = activity.findViewById(R.id.add_to_whatsapp_button);

        assertEquals("Trending 2", ((TextView) activity.findViewById(R.id.pack_name)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.tray_image)).getDrawable());
        assertEquals("Trending 2", activity.getSupportActionBar().getTitle().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        // No provider answers for this pack in this test, so the add button shows and the added
        // text stays hidden.
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.already_added_text).getVisibility());

        add.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("trending2", intent.getStringExtra("sticker_pack_id"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPackWhatsAppHasShowsTheAddedText() {
        // Registers the fake at the authority the screen asks, so its check finds the pack already
        // added.
        Robolectric.setupContentProvider(AddedCheck.class, "com.whatsapp.provider.sticker_whitelist_check");
        TrendingStickerPackDetailsActivity activity = open();
        View added = activity.findViewById(R.id.already_added_text);
        Screens.waitFor(() -> added.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }
}
