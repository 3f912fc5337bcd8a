package com.dranemex.wastickerapps.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;

/**
 * Holder for a single pack tile, with its title, pack image and add button found by id once in the
 * constructor. Both itemView and container point to the row view.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public View itemView;
    public View container;
    public ImageView packImage;
    public ImageView addButton;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        container = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        packImage = itemView.findViewById(R.id.img_pack);
        // This is the same add_button_on_list id the list holder uses, so each layout must define
        // it or the field stays null.
        addButton = itemView.findViewById(R.id.add_button_on_list);
    }
}
