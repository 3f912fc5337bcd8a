/*
 * Shows a pack's stickers in a RecyclerView grid. Each sticker sits in a square cell itemSize
 * pixels wide with equal padding on all sides. A cell first shows the placeholder drawable, then
 * the image at the URI that StickerPackRepository.fileUri gives for the pack identifier and the
 * sticker's file name.
 */
package com.dranemex.wastickerapps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.viewholders.StickerPreviewViewHolder;
import com.dranemex.wastickerapps.model.StickerPack;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder>{
    private final LayoutInflater inflater;
    private final int placeholderResId;
    private final int itemSize;
    private int padding;
    /**
     * 0 means no cap. Nothing here changes it, so getItemCount returns the full sticker count.
     */
    private int maxItems;
    private StickerPack pack;

    public StickerGridAdapter(LayoutInflater inflater, @DrawableRes int placeholderResId, int itemSize, int padding, StickerPack pack) {
        this.itemSize = itemSize;
        this.padding = padding;
        maxItems = 0;
        this.inflater = inflater;
        this.placeholderResId = placeholderResId;
        this.pack = pack;
    }

    @Override
    public void onBindViewHolder(StickerPreviewViewHolder holder, int position) {
        // The placeholder is set first, so a recycled cell shows it instead of the previous
        // sticker until setImageURI replaces it.
        holder.previewImage.setImageResource(placeholderResId);
        holder.previewImage.setImageURI(StickerPackRepository.fileUri(pack.identifier, pack.getStickers().get(position).fileName));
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
