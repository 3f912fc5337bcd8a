/*
 * Answers WhatsApp's reads of pack metadata, sticker lists and image files, keeping no cached
 * state. Each request rebuilds the pack list from scratch: disk packs come first, then trending
 * packs from StickerPacks, and a lookup by identifier takes the first match in that order. query
 * serves metadata and sticker rows as in-memory cursors. openFile resolves an asset path to a file
 * under whichever source owns the pack. Every write method throws.
 */
package com.dranemex.wastickerapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Read-only view of the packs for WhatsApp: the pack folders under StickerStorage.stickerDir
 * followed by the trending packs. Paths under the authority are "metadata", "metadata/<id>",
 * "stickers/<id>" and "stickers_asset/<id>/<file name>".
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Sent with the add intent and with the whitelist check, so WhatsApp can build URIs that reach
     * this provider.
     */
    public static final String AUTHORITY = "com.dranemex.wastickerapps.stickercontentprovider";

    /**
     * Match codes that MATCHER returns for the four URI shapes; any other URI yields
     * UriMatcher.NO_MATCH and is rejected by every method below.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    /**
     * A single "*" matches exactly one path segment, so an identifier containing a slash never
     * matches, and stickers_asset needs exactly two segments after it.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    /**
     * The column order here must line up with the order of the values in each packCursor row, or
     * every later column shifts.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"};

    @Override
    public boolean onCreate() {
        // Nothing is loaded at creation; every query reads storage afresh.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return packCursor(loadPacks());
            // Returns the same columns as the full listing with zero or one row, so an unknown
            // identifier gives an empty cursor rather than an error.
            case METADATA_SINGLE_PACK: {
                List<StickerPack> found = new ArrayList<>();
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    found.add(pack);
                }
                return packCursor(found);
            }
            // An unknown pack or a pack with no sticker list gives an empty cursor that still has
            // both columns.
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null && pack.getStickers() != null) {
                    // Emojis, where a sticker has any, are joined with commas.
                    for (Sticker sticker : pack.getStickers()) {
                        // A sticker with null emojis gets an empty string; stickers built by
                        // StickerLoader always have null emojis, so disk packs report "" here.
                        cursor.addRow(new Object[]{sticker.fileName,
                                sticker.emojis == null ? "" : TextUtils.join(",", sticker.emojis)});
                    }
                }
                return cursor;
            }
            default:
                // Unlike openFile, which reports FileNotFoundException, query and getType reject
                // unknown URI shapes with IllegalArgumentException.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Opens a sticker or tray icon of a known pack for reading. An unknown pack or a missing file
     * gives FileNotFoundException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // getPathSegments leaves out the authority, so for stickers_asset/Cats/icon.png index 0 is
        // stickers_asset, 1 is Cats and 2 is icon.png; the matcher already guaranteed three
        // segments.
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        Uri fileUri = null;
        // A folder match under stickerDir takes precedence over a trending pack with the same
        // identifier; list() returns null for a missing or unreadable stickerDir, which falls
        // through to the trending packs.
        String[] folders = StickerStorage.stickerDir.list();
        if (folders != null && Arrays.asList(folders).contains(identifier)) {
            fileUri = StickerPackRepository.fileUri(identifier, fileName);
        } else {
            for (StickerPack pack : StickerPacks.loadStickerPacks(getContext())) {
                if (pack.identifier.equals(identifier)) {
                    fileUri = StickerPacks.fileUri(identifier, fileName);
                    break;
                }
            }
        }
        // fileUri stays null only when neither source knows the identifier.
        if (fileUri == null) {
            throw new FileNotFoundException("Unknown sticker pack: " + identifier);
        }
        // The mode argument is ignored, so the file is always opened read-only; getPath turns the
        // file URI back into an absolute path.
        return ParcelFileDescriptor.open(new File(fileUri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Decided by name alone and case-sensitively: anything not ending in ".png", such
                // as icon.webp, ICON.PNG or a name with no extension, is reported as WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * The order of concatenation sets findPack's precedence, disk packs before trending ones. Both
     * loaders run on every call, and the disk loader also asks WhatsApp whether each pack is
     * added.
     */
    private List<StickerPack> loadPacks() {
        List<StickerPack> packs = new ArrayList<>(StickerPackRepository.loadPacks(getContext()));
        packs.addAll(StickerPacks.loadStickerPacks(getContext()));
        return packs;
    }

    /**
     * Linear search by exact, case-sensitive identifier; returns the first match or null.
     */
    private StickerPack findPack(String identifier) {
        for (StickerPack pack : loadPacks()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * Each row repeats the pack fields in PACK_COLUMNS order; image_data_version is always "1" and
     * whatsapp_will_not_cache_stickers always 0, for every pack.
     */
    private MatrixCursor packCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : packs) {
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                    pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, "1", 0});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw for any URI.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
