/*
 * Shows a pack's stickers in a RecyclerView grid of square cells itemSize pixels wide with equal
 * padding, loading each image with Glide. The image URI comes from StickerPacks.fileUri, which
 * resolves the sticker's file name inside the sticker directory. getItemCount caps the count at
 * maxItems only when that field is positive.
 */
package com.dranemex.wastickerapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerPacks;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.viewholders.StickerPreviewViewHolder;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder>{
    private final LayoutInflater inflater;
    /**
     * Holds the drawable passed as placeholderResId; binding loads images only through Glide.
     */
    private final int imageResId;
    private final int itemSize;
    private int padding;
    /**
     * 0 means no cap, and nothing here changes it, so the full sticker list is shown.
     */
    private int maxItems;
    private StickerPack pack;
    private Context context;

    public StickerImageAdapter(Context context, LayoutInflater inflater, @DrawableRes int placeholderResId, int itemSize, int padding, StickerPack pack) {
        this.itemSize = itemSize;
        this.padding = padding;
        maxItems = 0;
        this.inflater = inflater;
        this.imageResId = placeholderResId;
        this.pack = pack;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(StickerPreviewViewHolder holder, int position) {
                // Glide ties the request to context's lifecycle and to this ImageView, so
                // rebinding a recycled holder replaces any earlier load for it.
                Glide.with(context).load(StickerPacks.fileUri(pack.identifier, pack.getStickers().get(position).fileName)).into(holder.previewImage);
    }

    @Override
    public int getItemCount() {
        int count = pack.getStickers().size();
        // With maxItems 5 and 12 stickers this returns 5; with maxItems 0 it returns 12.
        return maxItems > 0 ? Math.min(count, maxItems) : count;
    }

    @Override
    public StickerPreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.sticker_image, viewGroup, false);
        StickerPreviewViewHolder viewHolder = new StickerPreviewViewHolder(itemView);
        ViewGroup.LayoutParams layoutParams = viewHolder.previewImage.getLayoutParams();
        // Width and height both get itemSize, so every cell is square whatever the inflated layout
        // says.
        layoutParams.width = layoutParams.height = itemSize;
        viewHolder.previewImage.setLayoutParams(layoutParams);
        viewHolder.previewImage.setPadding(padding, padding, padding, padding);
        return viewHolder;
    }
}
