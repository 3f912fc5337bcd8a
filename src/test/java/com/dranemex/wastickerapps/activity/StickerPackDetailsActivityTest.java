package com.dranemex.wastickerapps.activity;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.storage.StickerStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<StickerPackDetailsActivity> controller;

    @Before
    public void setUp() throws IOException {
        File sticker = new File(StickerStorage.stickerDir, "Cats/cats_1.webp");
        sticker.getParentFile().mkdirs();
        new FileOutputStream(sticker).close();
        // The screen as MainActivity opens it for a downloaded pack.
        controller = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                new Intent(app, StickerPackDetailsActivity.class).putExtra("show_up_button", true)
                        .putExtra("sticker_pack", StickerPackRepository.getStickerPacks(app).stream()
                                .filter(pack -> pack.identifier.equals("Cats")).findFirst().get())).setup();
    }

    @After
    public void tearDown() {
        new File(StickerStorage.stickerDir, "Cats/cats_1.webp").delete();
        new File(StickerStorage.stickerDir, "Cats").delete();
    }

    @Test
    public void addButtonAsksWhatsAppToAddThePackFromTheAppsProvider() {
        controller.get().findViewById(R.id.add_to_whatsapp_button).performClick();

        Intent add = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Cats", add.getStringExtra("sticker_pack_id"));
        assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
        Uri pack = Uri.parse("content://" + add.getStringExtra("sticker_pack_authority") + "/metadata/Cats");
        try (Cursor cursor = app.getContentResolver().query(pack, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void showsTheAddButtonUntilWhatsAppReportsThePackAdded() throws Exception {
        waitForAddState();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.already_added_text).getVisibility());

        Robolectric.setupContentProvider(Whitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        controller.pause().resume();
        waitForAddState();
        assertEquals(View.GONE, controller.get().findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.already_added_text).getVisibility());
    }

    private void waitForAddState() throws ReflectiveOperationException {
        Field field = StickerPackDetailsActivity.class.getDeclaredField("loadTask");
        field.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(controller.get());
        Screens.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** WhatsApp's answer to whether a pack is added: every pack is. */
    public static class Whitelist extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
