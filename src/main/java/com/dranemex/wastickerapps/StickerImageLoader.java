/*
 * Builds a query URI on WhatsApp's whitelist-check provider that carries this app's provider
 * authority and a pack identifier, then reads a single integer answer from the cursor it returns.
 */
package com.dranemex.wastickerapps;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether it has added a pack of this app.
 */
public class StickerImageLoader {
    private static final String WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    /**
     * True only when WhatsApp answers 1 in the "result" column. With WhatsApp absent the query gives
     * no cursor, which counts as not added.
     */
    public static boolean isStickerPackAdded(Context context, String identifier) {
        // The authority and the identifier go in as query parameters, which the builder encodes,
        // so identifiers with spaces are passed intact.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(WHITELIST_AUTHORITY)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        // Try-with-resources closes the cursor and accepts a null one; a returned cursor that
        // lacks a "result" column makes getColumnIndexOrThrow throw IllegalArgumentException.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
