/*
 * Holds two fixed folders on external storage: the sticker directory that created packs are
 * written under, and a sticker media folder.
 */
package com.dranemex.wastickerapps.storage;

import android.os.Environment;

import java.io.File;

public class StickerStorage {
    public static File stickerDir = new File(Environment.getExternalStorageDirectory(), ".WASTICKER");
    public static File whatsAppStickerDir = new File(Environment.getExternalStorageDirectory(),
            "WhatsApp/Media/WhatsApp Stickers");
}
