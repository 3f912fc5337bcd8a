package com.dranemex.wastickerapps.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;

/**
 * Row holder for the sticker pack list. The constructor looks up the title, add button and image
 * strip by id once, so binding does not repeat the lookups.
 */
public class StickerPackListViewHolder extends RecyclerView.ViewHolder {

	public TextView titleView;
	/**
	 * The same object as the inherited itemView; container points to that row view too.
	 */
	public View itemView;
	public View container;
	public LinearLayout imageList;
	public ImageView addButton;

	public StickerPackListViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		container = itemView;
		titleView = itemView.findViewById(R.id.sticker_pack_title);
		addButton = itemView.findViewById(R.id.add_button_on_list);
		// findViewById gives null if the row layout lacks this id, so the layout must define all
		// three.
		imageList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
	}
}
