/*
 * Builds numbered "Trending" sticker packs from the .webp files in
 * StickerStorage.whatsAppStickerDir. loadStickerPacks gets the file list through queryStickers and
 * listStickerFiles, cuts it into groups of at most 30 with partition, and makes one pack per
 * group. fileUri turns a sticker file name back into a file URI in that same directory, so a
 * pack's contents and their images come from one folder.
 */
package com.dranemex.wastickerapps;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.model.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickerPacks {


    /**
     * Packs come out in file-list order. For example, 65 files give "trending1" and "trending2"
     * with 30 stickers each and "trending3" with 5. No files gives an empty list.
     */
    public static ArrayList<StickerPack> loadStickerPacks(Context context) {
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();

        Set<String> identifiers = new HashSet<>();

        List<List<Sticker>> stickerChunks = partition(queryStickers(context, null), 30);
        if (!stickerChunks.isEmpty()) {

            for (int check = 0; check < stickerChunks.size(); check++) {
                if (!stickerChunks.get(check).isEmpty()) {
                    // The identifier and display name are numbered from 1 by chunk position, and
                    // the chunk's first sticker file is used as the tray image.
                    StickerPack pack = new StickerPack("trending" + (check + 1), "Trending " + (check + 1),
                            "Sticker Studio ", stickerChunks.get(check).get(0).fileName,
                            "", "","", "");


                    pack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id=com.dranemex.wastickerapps");
                    pack.setPrivacyPolicyWebsite("");
                    pack.setStickers(stickerChunks.get(check));
                    // Whether the pack counts as added is taken from StickerImageLoader for this
                    // identifier when the list is built.
                    pack.setIsAdded(StickerImageLoader.isStickerPackAdded(context, pack.identifier));
                    stickerPackList.add(pack);
                }
            }

        }

        // Identifiers must be unique across the returned list; a repeated one throws
        // IllegalStateException instead of returning the packs.
        for (StickerPack stickerPack : stickerPackList) {
            if (identifiers.contains(stickerPack.identifier))
                throw new IllegalStateException("sticker pack identifiers should be unique, there are more than one pack with identifier:" + stickerPack.identifier);
            else identifiers.add(stickerPack.identifier);
        }


        return stickerPackList;
    }

    // Splits the list into consecutive chunks of at most size elements.
    static <T> List<List<T>> partition(List<T> items, int size) {
        List<List<T>> partitions = new ArrayList<>();
        // Each chunk is a new ArrayList copied from its subList range, so it does not track later
        // changes to items. For example, 7 items with size 3 give ranges [0,3), [3,6) and [6,7).
        // size must be positive or i never advances, and empty input gives an empty list.
        for (int i = 0, n = items.size(); i < n; i += size) {
            int end = Math.min(n, i + size);
            List<T> part = new ArrayList<>(items.subList(i, end));
            partitions.add(part);
        }
        return partitions;
    }




    /**
     * Returns every .webp sticker in the sticker directory, whatever pack is passed.
     */
    private static List<Sticker> queryStickers(Context context, StickerPack pack) {

        ContentResolver contentResolver = context.getContentResolver();
        return listStickerFiles("", contentResolver);
    }


    /**
     * listFiles returns null when the directory is missing or can't be read, which leaves the list
     * empty. Only names ending in ".webp" (case-sensitive) are kept, in the order listFiles gives,
     * and each Sticker holds just the bare file name.
     */
    private static List<Sticker> listStickerFiles(String identifier, ContentResolver contentResolver) {
        List<Sticker> stickers = new ArrayList<>();
        File parentDirectory = StickerStorage.whatsAppStickerDir;
        File[] prevChildFiles = parentDirectory.listFiles();
        if (prevChildFiles != null) {
            for (File file : prevChildFiles) {
                if (file.getName().endsWith(".webp")) {
                    stickers.add(new Sticker(file.getName(), null));
                }
            }
        }

        return stickers;
    }

    /**
     * The URI depends only on fileName, resolved inside StickerStorage.whatsAppStickerDir.
     */
    public static Uri fileUri(String identifier, String fileName) {
        return Uri.fromFile(new File(StickerStorage.whatsAppStickerDir, fileName));
    }
}
