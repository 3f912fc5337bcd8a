/*
 * Builds StickerPack records straight from the folder layout on disk, with no index file. It scans
 * stickerDir, fills each pack's stickers through StickerLoader and its added state through
 * StickerImageLoader, and maps a pack's file names back to file URIs for the provider and the
 * details screen.
 */
package com.dranemex.wastickerapps;

import android.content.Context;
import android.net.Uri;

import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packs kept on disk: each folder under StickerStorage.stickerDir is one pack, either a
 * downloaded category (folder named after it) or a user-made one ("Create-" + name).
 */
public class StickerPackRepository {

    /**
     * Gives the same freshly scanned list as loadPacks.
     */
    public static ArrayList<StickerPack> getStickerPacks(Context context) {
        return loadPacks(context);
    }

    /**
     * The folder name is both identifier and name, and icon.png is the tray icon. Each pack comes
     * with its stickers and whether WhatsApp has added it. Folders are taken in name order.
     */
    public static ArrayList<StickerPack> loadPacks(Context context) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        // listFiles returns null when stickerDir is missing or unreadable, which gives an empty
        // list.
        File[] folders = StickerStorage.stickerDir.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                // Plain files at the top level of stickerDir are skipped.
                if (folder.isDirectory()) {
                    String identifier = folder.getName();
                    StickerPack pack = new StickerPack(identifier, identifier, "Sticker Studio", "icon.png",
                            "", "", "", "");
                    pack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    pack.setIosAppStoreLink("");
                    pack.setStickers(StickerLoader.loadStickers(context, identifier));
                    // This makes one query to WhatsApp per folder, so the time taken grows with
                    // the number of packs.
                    pack.setIsAdded(StickerImageLoader.isStickerPackAdded(context, identifier));
                    packs.add(pack);
                }
            }
        }
        return packs;
    }

    /**
     * A pure path join with no existence check: (Cats, icon.png) gives the file URI of
     * stickerDir/Cats/icon.png.
     */
    public static Uri fileUri(String identifier, String fileName) {
        return Uri.fromFile(new File(new File(StickerStorage.stickerDir, identifier), fileName));
    }
}
