/*
 * Tests TrendingStickerActivity's category row and its grid of packs on disk, plus
 * MorePackActivity, on a wide screen. Categories come either from a StickerServer or from app_data
 * written straight to the preferences. Taps open a download dialog, a name dialog or the next
 * screen. The helpers row, title and started read list rows and the launched intent. delete is
 * also used by other test classes, and here it wipes the sticker folder after each test.
 */
package com.dranemex.wastickerapps.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.activity.MorePackActivity;
import com.dranemex.wastickerapps.activity.TrendingStickerActivity;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.sun.net.httpserver.HttpServer;

import stubs.StickerServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class StickerPackListFragmentTest {
    @After
    public void clean() {
        delete(StickerStorage.stickerDir);
    }

    /**
     * Deletes children before their parent, because File.delete does not remove a folder that
     * still has contents. listFiles returns null for a plain file or a missing path, and that ends
     * the recursion.
     */
    public static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Rows are bound during a later layout, so this polls until the holder for the position
        // exists.
        Screens.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.sticker_pack_title)).getText().toString();
    }

    /**
     * Returns the short class name and the extra's value joined by a space, for example
     * ".activity.StickerViewActivity C7.zip". It consumes the intent, so a second call sees the
     * next one.
     */
    static String started(Activity a, String extra) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getExtras().get(extra);
    }

    @Test
    public void aTappedCategoryIsDownloadedUnpackedAndOpened() throws Exception {
        StickerServer server = StickerServer.start(0, new File("stubs/server/packs"));
        try {
            Screens.useServer(server.baseUrl());
            TrendingStickerActivity a = Robolectric.setupActivity(TrendingStickerActivity.class);
            row(a, R.id.rl_sticker_pack, 0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Cats sticker pack", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
            dialog.findViewById(R.id.btn_download).performClick();
            Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

            Intent details = shadowOf(a).getNextStartedActivity();
            assertEquals(".activity.StickerPackDetailsActivity", details.getComponent().getShortClassName());
            StickerPack pack = details.getParcelableExtra("sticker_pack");
            assertEquals("Cats", pack.identifier);
            assertEquals("cats_3.webp", pack.getStickers().get(2).fileName);
            // The progress bar reaches 100 and the dialog closes before the details screen starts.
            assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.download_progressBar)).getProgress());
            assertFalse(dialog.isShowing());
            File dir = new File(StickerStorage.stickerDir, "Cats");
            assertTrue(new File(dir, "cats_3.webp").isFile() && new File(dir, "icon.png").isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCategoryBrokenMidwayOpensNoPack() throws Exception {
        HttpServer server = Screens.halfAZip();
        try {
            TrendingStickerActivity a = Robolectric.setupActivity(TrendingStickerActivity.class);
            row(a, R.id.rl_sticker_pack, 0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_download).performClick();
            // The dialog closes when the download fails, and only after that is the toast checked.
            Screens.waitFor(() -> !dialog.isShowing());
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theRowOffersAtMostSixCategoriesNotOnDiskAndMoreOffersThemAll() throws Exception {
        JSONArray categories = new JSONArray();
        for (int i = 0; i < 8; i++)
            categories.put(new JSONObject().put("cat_title", "C" + i).put("cat_icon", "c.png")
                    .put("cat_icon_url", "http://127.0.0.1:9/c.png").put("cat_zip", "C" + i + ".zip").put("cat_zip_url", ""));
        String data = new JSONObject().put("WaStickersCategory", categories).toString();
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickFrameShared", 0).edit()
                .putString("app_data", new JSONObject().put("data", data).toString()).commit();
        // C0 has a sticker file, so it counts as on disk and is left out. C1 is only an empty
        // folder, so it is still offered.
        new File(StickerStorage.stickerDir, "C0").mkdirs();
        new File(StickerStorage.stickerDir, "C0/a.webp").createNewFile();
        new File(StickerStorage.stickerDir, "C1").mkdirs();

        TrendingStickerActivity a = Robolectric.setupActivity(TrendingStickerActivity.class);
        // Eight categories minus C0 leave seven (C1 to C7). The row shows the first six, C1 to C6,
        // plus a More Stickers entry, for seven items.
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.rl_sticker_pack)).getAdapter().getItemCount());
        assertEquals("C1", title(row(a, R.id.rl_sticker_pack, 0)));
        View more = row(a, R.id.rl_sticker_pack, 6);
        assertEquals("More Stickers", title(more));
        more.performClick();

        MorePackActivity m = Robolectric.buildActivity(MorePackActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // More lists all seven categories not on disk, so position 6 is C7. Tapping it opens the
        // download screen with C7.zip.
        assertEquals(7, ((RecyclerView) m.findViewById(R.id.rl_pack_list)).getAdapter().getItemCount());
        row(m, R.id.rl_pack_list, 6).performClick();
        assertEquals(".activity.StickerViewActivity C7.zip", started(m, "cat_zip"));
    }

    @Test
    public void aNewPackNeedsANameAndGetsItsFolder() {
        // The folder is emptied so that the grid holds only the Create Sticker entry at position
        // 0.
        delete(StickerStorage.stickerDir);
        TrendingStickerActivity a = Robolectric.setupActivity(TrendingStickerActivity.class);
        row(a, R.id.sticker_pack_list, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_download).performClick();
        assertEquals("Package name required", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Mine");
        dialog.findViewById(R.id.btn_download).performClick();
        // The folder gets a "Create-" prefix, while the started intent carries the bare name.
        assertTrue(new File(StickerStorage.stickerDir, "Create-Mine").isDirectory());
        assertEquals(".activity.CPackageViewActivity Mine", started(a, "folder_name"));
    }

    @Test
    public void theGridListsDownloadedAndMadePacksAndOpensThem() throws Exception {
        new File(StickerStorage.stickerDir, "Cats").mkdirs();
        new File(StickerStorage.stickerDir, "Create-Mine").mkdirs();
        TrendingStickerActivity a = Robolectric.setupActivity(TrendingStickerActivity.class);
        // The three entries are Create Sticker, the downloaded Cats and the made pack. The made
        // pack is listed by its name without the prefix.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount());
        assertEquals("Create Sticker", title(row(a, R.id.sticker_pack_list, 0)));
        assertEquals("Mine", title(row(a, R.id.sticker_pack_list, 2)));

        row(a, R.id.sticker_pack_list, 1).performClick();
        StickerPack cats = shadowOf(a).getNextStartedActivity().getParcelableExtra("sticker_pack");
        assertEquals("Cats", cats.identifier);
        RecyclerView grid = a.findViewById(R.id.sticker_pack_list);
        RecyclerView.ViewHolder reused = grid.findViewHolderForAdapterPosition(1);
        ImageView add = reused.itemView.findViewById(R.id.add_button_on_list);
        assertNotNull(add.getDrawable());
        // Rebinding the Cats holder as position 0 (Create Sticker) checks that a reused row loses
        // its add icon and its click listener.
        grid.getAdapter().bindViewHolder(reused, 0);
        assertNull(add.getDrawable());
        assertFalse(add.hasOnClickListeners());
        row(a, R.id.sticker_pack_list, 2).performClick();
        assertEquals(".activity.CPackageViewActivity Mine", started(a, "folder_name"));
    }
}
