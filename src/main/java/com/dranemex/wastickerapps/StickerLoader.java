/*
 * Lists one pack folder's files and turns each WebP file into a Sticker record with no emojis.
 */
package com.dranemex.wastickerapps;

import android.content.Context;

import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.storage.StickerStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the stickers of one pack from its folder under StickerStorage.stickerDir.
 */
public class StickerLoader {

    /**
     * Every .webp file of the pack folder becomes a sticker with no emojis, in file name order. A
     * missing folder or an empty identifier (the "Create Sticker" tile) gives an empty list.
     */
    public static List<Sticker> loadStickers(Context context, String identifier) {
        List<Sticker> stickers = new ArrayList<>();
        // Returns before the File is built, because new File(stickerDir, "") would point at
        // stickerDir itself and list the pack folders.
        if (identifier == null || identifier.equals("")) {
            return stickers;
        }
        File[] files = new File(StickerStorage.stickerDir, identifier).listFiles();
        if (files != null) {
            // Every file shares the same folder, so sorting by path sorts by name, lexically:
            // 10.webp comes before 2.webp.
            Arrays.sort(files);
            for (File file : files) {
                // The suffix check is case-sensitive, so icon.png and STICKER.WEBP are both
                // skipped.
                if (file.getName().endsWith(".webp")) {
                    stickers.add(new Sticker(file.getName(), null));
                }
            }
        }
        return stickers;
    }
}
