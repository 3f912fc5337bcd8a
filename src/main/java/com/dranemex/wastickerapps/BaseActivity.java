/*
 * Base for screens that ask WhatsApp to add one of this app's packs. It sends the pack's
 * identifier, its name and this app's provider authority in one intent, and shows a short message
 * when no installed app can handle that intent.
 */
package com.dranemex.wastickerapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screens that can hand a pack to WhatsApp.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code passed with the add intent; nothing in this class reads the result back.
     */
    private static final int ADD_PACK = 200;

    /**
     * WhatsApp then reads the pack through StickerContentProvider's authority.
     */
    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
