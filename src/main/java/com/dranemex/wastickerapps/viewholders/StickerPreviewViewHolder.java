package com.dranemex.wastickerapps.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dranemex.wastickerapps.R;

/**
 * Holds one sticker preview cell, keeping the Fresco SimpleDraweeView with id sticker_preview for
 * the adapter to load into.
 */
public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
	public SimpleDraweeView previewImage;

	public StickerPreviewViewHolder(View view) {
		super(view);
		previewImage = view.findViewById(R.id.sticker_preview);
	}
}
