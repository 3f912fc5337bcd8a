/*
 * Lists PackDetails entries in a RecyclerView. A null entry becomes a "More Stickers" row with the
 * add drawable. Any other entry shows its name and an image that Picasso loads from the string
 * getPackIdentifier returns. Every row tap calls OnStorePackClickListener with that row's entry,
 * which may be null, and true.
 */
package com.dranemex.wastickerapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.model.PackDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StickerStoreAdapter extends RecyclerView.Adapter<StickerStoreAdapter.StoreViewHolder> {


    public interface OnStorePackClickListener
    {
        /**
         * pack is null for the "More Stickers" row, and this adapter always passes true for
         * isHolder.
         */
        void onPackClicked(PackDetails pack, Boolean isHolder);
    }

    private List<PackDetails> packs;
    private final OnStorePackClickListener listener;
    private Context context;

    public StickerStoreAdapter(List<PackDetails> packs, OnStorePackClickListener listener,Context context) {
        this.packs = packs;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        PackDetails pack = packs.get(position);

        if(pack!= null)
        {
            holder.title.setText(pack.getPackName());

            // The identifier string is used as the image location Picasso loads.
            Picasso.get().load(pack.getPackIdentifier())
                    .into(holder.image);
        }else
        {
            holder.title.setText("More Stickers");
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.sticker_3rdparty_add));

        }


        // The lambda captures this row's entry, null included, and replaces the handler from any
        // earlier bind of the holder.
        holder.container.setOnClickListener(v -> listener.onPackClicked(pack, true));


    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.raw_sticker_packs_list_item, viewGroup, false);
        return new StoreViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        RelativeLayout container;

        StoreViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sticker_store_row_container);
            image = itemView.findViewById(R.id.sticker_packs_image);
            title = itemView.findViewById(R.id.sticker_pack_title);

        }
    }
}
