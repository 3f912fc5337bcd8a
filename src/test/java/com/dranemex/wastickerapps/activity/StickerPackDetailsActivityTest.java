/*
 * Tests the download screen for a pack zip and the details screen that shows a pack. The first
 * test serves a hand-built zip from a JDK HttpServer. It checks the offline toast, then checks
 * that only entries inside the pack folder are unpacked and that the details screen receives the
 * pack. The second test uses the half-sent zip from Screens.halfAZip and expects no pack to open.
 * The third test builds a pack on disk and checks the grid's span, the divider on scroll, the add
 * intent, the re-check on resume and up navigation. StickerStorage.stickerDir is wiped after each
 * test.
 */
package com.dranemex.wastickerapps.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.StickerContentProvider;
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dranemex.wastickerapps.fragment.StickerPackListFragmentTest.delete;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clean() {
        // Recursive delete shared from StickerPackListFragmentTest. It removes packs written by a
        // test so the next one starts with no folders.
        delete(StickerStorage.stickerDir);
    }

    @Test
    public void stickerViewUnpacksOnlyEntriesInsideThePackFolderThenOpensDetails() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // "../x.webp" would resolve outside the pack folder. The assertions below expect it
            // not to be written beside that folder and not to be listed as a sticker.
            for (String name : new String[]{"../x.webp", "a.webp", "tray.png"}) {
                out.putNextEntry(new ZipEntry(name));
                // The contents are only the names' bytes, because only the entry names matter to
                // these checks.
                out.write(name.getBytes());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Returns 200 only for exactly /get-zip?f=Evil.zip and 404 for anything else, with the
            // zip as the body either way. So a request for any other path must not open the pack.
            ex.sendResponseHeaders(ex.getRequestURI().toString().equals("/get-zip?f=Evil.zip") ? 200 : 404, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        try {
            Screens.useServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Intent intent = new Intent(app, StickerViewActivity.class).putExtra("cat_title", "Evil")
                    .putExtra("cat_zip", "Evil.zip").putExtra("cat_icon_url", "http://127.0.0.1:9/e.png");
            StickerViewActivity a = Robolectric.buildActivity(StickerViewActivity.class, intent).setup().get();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            // The real network info is saved first and restored below. A null active network makes
            // the first click stop at the no-connection toast.
            shadowOf(cm).setActiveNetworkInfo(null);
            a.findViewById(R.id.btn_download).performClick();
            assertEquals("No Internet Connection Found", ShadowToast.getTextOfLatestToast());

            shadowOf(cm).setActiveNetworkInfo(online);
            a.findViewById(R.id.btn_download).performClick();
            Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            StickerPack pack = shadowOf(a).getNextStartedActivity().getParcelableExtra("sticker_pack");
            // Only a.webp becomes a sticker. The escaping entry is skipped and tray.png is not
            // counted as a sticker.
            assertEquals("[a.webp]", Arrays.toString(pack.getStickers().stream().map(s -> s.fileName).toArray()));
            String[] files = new File(StickerStorage.stickerDir, "Evil").list();
            Arrays.sort(files);
            // File.list gives no fixed order, so the names are sorted before comparing.
            assertEquals("[a.webp, icon.png]", Arrays.toString(files));
            assertFalse(new File(StickerStorage.stickerDir, "x.webp").exists());
            // The download screen finishes itself after handing the pack to the details screen.
            assertTrue(a.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadBrokenMidwayOpensNoPack() throws Exception {
        // The server is stopped in finally, even when an assertion fails.
        HttpServer server = Screens.halfAZip();
        try {
            Intent intent = new Intent(app, StickerViewActivity.class).putExtra("cat_title", "Half").putExtra("cat_zip", "Half.zip");
            StickerViewActivity a = Robolectric.buildActivity(StickerViewActivity.class, intent).setup().get();
            a.findViewById(R.id.btn_download).performClick();
            // The wait covers both the toast and the progress view turning invisible. This way the
            // checks below run only after the failed download has been fully handled.
            Screens.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())
                    && a.findViewById(R.id.dwn_progress).getVisibility() == View.INVISIBLE);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void showsThePackAndItsAddStateAndGoesBack() throws Exception {
        File dir = new File(StickerStorage.stickerDir, "Cats");
        dir.mkdirs();
        // Forty empty files give enough cells for the grid to scroll by one cell height.
        for (int i = 0; i < 40; i++) new File(dir, i + ".webp").createNewFile();
        Files.copy(Paths.get("stubs/server/packs/Cats/cats.png"), new File(dir, "icon.png").toPath());
        Intent intent = new Intent(app, StickerPackDetailsActivity.class).putExtra("show_up_button", true)
                .putExtra("sticker_pack", StickerPackRepository.loadPacks(app).get(0));
        ActivityController<StickerPackDetailsActivity> controller = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup();
        StickerPackDetailsActivity d = controller.get();

        assertEquals("Cats", ((TextView) d.findViewById(R.id.pack_name)).getText().toString());
        assertNotNull(((ImageView) d.findViewById(R.id.tray_image)).getDrawable());
        RecyclerView grid = d.findViewById(R.id.sticker_list);
        assertEquals(40, grid.getAdapter().getItemCount());
        // The span count is the grid width divided by the cell size, using integer division. For
        // example, a width of 1100 with a cell of 216 gives 5.
        int cell = d.getResources().getDimensionPixelSize(R.dimen._72sdp);
        assertTrue(grid.getWidth() / cell > 1);
        assertEquals(grid.getWidth() / cell, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The divider is visible only while the list is scrolled away from the top. Scrolling back
        // hides it again.
        assertEquals(View.INVISIBLE, d.divider.getVisibility());
        grid.scrollBy(0, cell);
        assertEquals(View.VISIBLE, d.divider.getVisibility());
        grid.scrollBy(0, -cell);
        assertEquals(View.INVISIBLE, d.divider.getVisibility());

        // WhatsApp absent: not added, so the button hands the pack over.
        d.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent add = shadowOf(d).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Cats", add.getStringExtra("sticker_pack_id"));
        assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
        assertEquals(StickerContentProvider.AUTHORITY, add.getStringExtra("sticker_pack_authority"));

        // WhatsApp now answers that it has the pack: checked again on return.
        shadowOf(app.getContentResolver()).setCursor(new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndexOrThrow(String column) { return 0; }
            public int getInt(int column) { return 1; }
            public void close() { }
        });
        // Pausing and resuming makes the screen repeat its check. It now sees the pack as added,
        // shows the added text and hides the button.
        controller.pause().resume();
        Screens.waitFor(() -> d.findViewById(R.id.already_added_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.add_to_whatsapp_button).getVisibility());

        // The up button finishes the details screen.
        shadowOf(d).clickMenuItem(android.R.id.home);
        assertTrue(d.isFinishing());
    }
}
