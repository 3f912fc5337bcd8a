/*
 * Lists sticker files by name from StickerStorage.stickerDir. Each row shows the file's preview,
 * its size in KB, and a red border when the file is over 100 KB. The action button reports the
 * row's file name to OnStickerSelectedListener. Rows whose file does not exist get only the click
 * handler; their image, text and border are left as they were.
 */
package com.dranemex.wastickerapps.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {

    public interface OnStickerSelectedListener
    {
        /**
         * Receives the bare file name from the list, as stored in fileNames, not a full path.
         */
        void onStickerSelected(String path);
    }

    private ArrayList<String> fileNames;
    private final OnStickerSelectedListener listener;

    public StickerListAdapter(ArrayList<String> staticFileNames, OnStickerSelectedListener listener) {
        this.fileNames = staticFileNames;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        String sticker = fileNames.get(position);
        File f = new File(StickerStorage.stickerDir,sticker);

        if(f.exists())
        {
            long fileSize = f.length();

            // Integer division truncates: 102,400 bytes gives 100 and no border, while 103,424
            // bytes gives 101 and the red border.
            if(((fileSize/1024))>100)
            {
                holder.rootCard.setStrokeWidth(2);
                holder.rootCard.setStrokeColor(Color.parseColor("#c70000"));
            } else {
                // The stroke is reset to 0 because holders are recycled and may still carry the
                // red border of an oversized file.
                holder.rootCard.setStrokeWidth(0);
            }

            // The size shown is truncated the same way, so a 1,500-byte file reads "Size: 1 KB".
            holder.titleView.setText("Size: "+fileSize/1024+" KB");
            Picasso.get().load( f).into(holder.stickerImage);

        }

        // listener is called with no null check, so the constructor must be given a non-null one.
        holder.actionButton.setOnClickListener(v -> listener.onStickerSelected(sticker));
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.raw_sticker_list_item, viewGroup, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView rootCard;
        ImageView stickerImage;
        ImageView actionButton;

        TextView titleView;
        StickerViewHolder(View itemView) {
            super(itemView);
            rootCard = itemView.findViewById(R.id.root_card);
            stickerImage = itemView.findViewById(R.id.sticker_packs_image);
            actionButton = itemView.findViewById(R.id.img_button);
            titleView = itemView.findViewById(R.id.sticker_pack_title);
        }
    }
}
