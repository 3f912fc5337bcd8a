/*
 * Shows StickerPack rows. A pack with an empty identifier stands for a "Create Sticker" entry;
 * every other pack shows its tray image, its name and an add button. Taps on the row and on the
 * add button both go to OnPackActionListener, with true for a real pack and false for the create
 * entry. updatePacks only swaps the list, so the caller must notify the adapter for the rows to
 * refresh.
 */
package com.dranemex.wastickerapps.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.viewholders.StickerPackViewHolder;

import java.util.List;

public class StickerPacksAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {


    public interface OnPackActionListener
    {
        /**
         * isHolder is true for a pack with a non-empty identifier and false for the
         * empty-identifier create entry, whether the row or the add button was tapped.
         */
        void onPackAction(StickerPack pack, Boolean isHolder);
    }

    private List<StickerPack> packs;
    private final OnPackActionListener listener;
    private Context context;

    public StickerPacksAdapter(List<StickerPack> packs, OnPackActionListener listener,Context context) {
        this.packs = packs;
        this.listener = listener;
        this.context = context;

    }


    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int i) {
        StickerPack pack = packs.get(i);

        // identifier must not be null, since equals is called on it.
        if(pack.identifier.equals(""))
        {
            holder.packImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sticker_3rdparty_add));
            holder.titleView.setText("Create Sticker");
            holder.titleView.setTextColor(Color.BLACK);
            // A recycled holder drops the add button of the pack it showed before.
            holder.addButton.setImageDrawable(null);
            holder.addButton.setOnClickListener(null);

        }else
        {
            // Glide loads the tray image from the URI StickerPackRepository.fileUri gives, tied to
            // context's lifecycle.
            Glide.with(context).load(StickerPackRepository.fileUri(pack.identifier, pack.trayImageFile)).into(holder.packImage);

            // String.replace removes every "Create-" in the name, so "Create-Cats" shows as
            // "Cats".
            holder.titleView.setText(pack.name.replace("Create-",""));
            updateAddButton(holder.addButton,pack);

        }

        // The handler is replaced on each bind and captures this bind's pack, so a recycled holder
        // never reports the pack it showed before.
        holder.container.setOnClickListener(v ->
        {
            if(!pack.identifier.equals(""))
            {
                listener.onPackAction(pack, true);

            }else
            {
                listener.onPackAction(pack, false);
            }


        });

    }


    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.sticker_packs_list_item, viewGroup, false);
        return new StickerPackViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row, the create entry included, uses the same layout.
        return super.getItemViewType(position);
    }

    /**
     * An added pack shows the added drawable, takes no taps and has no background. Otherwise the
     * add drawable is shown, taps go to the listener, and the theme's selectableItemBackground
     * gives touch feedback. Setting a click listener makes the view clickable again, so a holder
     * recycled from an added pack needs no explicit setClickable(true).
     */
    private void updateAddButton(ImageView addButton, StickerPack pack) {
        if (pack.isAdded()) {
            addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
            setBackgroundCompat(addButton, null);
        } else {
            addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            addButton.setOnClickListener(v -> {
                if(!pack.identifier.equals(""))
                {
                    listener.onPackAction(pack, true);

                }else
                {
                    listener.onPackAction(pack, false);
                }


            });
            TypedValue outValue = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            addButton.setBackgroundResource(outValue.resourceId);
        }
    }

    private void setBackgroundCompat(View view, Drawable background) {
        // Older API levels go through the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }



    @Override
    public int getItemCount() {
        return packs.size();
    }

    public void updatePacks(List<StickerPack> newPacks) {
        // Doesn't notify the RecyclerView; call notifyDataSetChanged or a narrower notify
        // afterwards.
        this.packs = newPacks;
    }

}
