/*
 * Checks StickerContentProvider's three uri families against files on disk: metadata lists packs,
 * stickers lists a pack's files, and stickers_asset opens one file. Each test writes folders under
 * StickerStorage, queries through the app's ContentResolver and compares rows or bytes;
 * emptyFolders wipes both folders around every test so no pack leaks between them.
 */
package com.dranemex.wastickerapps;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.dranemex.wastickerapps.storage.StickerStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Reads the packs through a ContentResolver, the way WhatsApp does after the add intent. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    @After
    public void emptyFolders() {
        delete(StickerStorage.stickerDir);
        delete(StickerStorage.whatsAppStickerDir);
    }

    @Test
    public void givesADownloadedPacksMetadataStickersAndFiles() throws IOException {
        write(new File(StickerStorage.stickerDir, "Cats/icon.png"), new byte[]{1});
        write(new File(StickerStorage.stickerDir, "Cats/cats_2.webp"), new byte[]{2});
        write(new File(StickerStorage.stickerDir, "Cats/cats_1.webp"), new byte[]{3, 4});

        try (Cursor pack = resolver.query(uri("metadata/Cats"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("Cats", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            // The folder name serves as both identifier and name, and the icon is given by file
            // name only.
            assertEquals("icon.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            assertFalse(pack.moveToNext());
        }
        try (Cursor stickers = resolver.query(uri("stickers/Cats"), null, null, null, null)) {
            // Three files sit in Cats but icon.png is not a sticker, so the count is 2.
            assertEquals(2, stickers.getCount());
            stickers.moveToFirst();
            // cats_2.webp was written first, so the rows don't follow write order.
            assertEquals("cats_1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        assertArrayEquals(new byte[]{3, 4}, read(uri("stickers_asset/Cats/cats_1.webp")));
        assertArrayEquals(new byte[]{1}, read(uri("stickers_asset/Cats/icon.png")));
        try {
            // Cats/cats_1.webp exists, but asking for it under the unknown pack Dogs must still
            // fail.
            read(uri("stickers_asset/Dogs/cats_1.webp"));
            fail("a pack the app does not offer has no files");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void trendingPacksComeFromWhatsAppsStickerFolder() throws IOException {
        write(new File(StickerStorage.stickerDir, "Cats/cats_1.webp"), new byte[]{1});
        write(new File(StickerStorage.whatsAppStickerDir, "received.webp"), new byte[]{5});

        try (Cursor packs = resolver.query(uri("metadata"), null, null, null, null)) {
            // One downloaded pack plus one pack made from the WhatsApp folder gives 2 rows, the
            // latter last.
            assertEquals(2, packs.getCount());
            packs.moveToLast();
            assertEquals("trending1", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        // The trending pack's files are read from the WhatsApp folder but served under the
        // trending1 identifier.
        assertArrayEquals(new byte[]{5}, read(uri("stickers_asset/trending1/received.webp")));
    }

    private static Uri uri(String path) {
        // The same authority TestStickerApplication registers the provider under.
        return Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path);
    }

    private byte[] read(Uri uri) throws IOException {
        // Closing the stream alone: Robolectric's ParcelFileDescriptor.close needs java.io opened.
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return in.readAllBytes();
        }
    }

    static void write(File file, byte[] bytes) throws IOException {
        // Creates missing pack folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete leaves a non-empty folder in place.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
