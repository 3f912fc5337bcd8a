/*
 * Shows trending packs as rows, each with the pack name, a strip of up to maxStickerImages sticker
 * previews and an add button. Tapping the row reports the pack with true; tapping the add button
 * of a pack not yet added reports it with false. The preview count starts at 0, so setMaxImages
 * must be called before previews appear, and each change to it rebinds every row. Previews are
 * Fresco SimpleDraweeView images from StickerPacks.fileUri, spaced out using the strip's measured
 * width.
 */
package com.dranemex.wastickerapps.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerPacks;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.viewholders.StickerPackListViewHolder;

import java.util.List;

public class TrendingPacksAdapter extends RecyclerView.Adapter<StickerPackListViewHolder> {


    public interface OnTrendingPackClickListener
    {
        /**
         * The boolean is true when the row container was tapped and false when the add button of a
         * not-yet-added pack was tapped.
         */
        void onTrendingPackClick(StickerPack pack, Boolean isAdded);
    }

    private List<StickerPack> packs;
    private final OnTrendingPackClickListener listener;
    private Context context;
    /**
     * Starts at 0, so rows show no previews until setMaxImages sets a count.
     */
    private int maxStickerImages;

    public TrendingPacksAdapter(List<StickerPack> packs, OnTrendingPackClickListener listener,Context context) {
        this.packs = packs;
        this.listener = listener;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(StickerPackListViewHolder holder, int i) {
        final StickerPack pack = packs.get(i);
        holder.titleView.setText(pack.name);

        holder.container.setOnClickListener(v -> listener.onTrendingPackClick(pack,true));

        // Clears the previews of the previous bind, because holders are recycled.
        holder.imageList.removeAllViews();
        // For example, a limit of 4 gives 4 previews for a 30-sticker pack and 2 for a 2-sticker
        // pack.
        int maxCount = Math.min(maxStickerImages, pack.getStickers().size());
        for (int idx = 0; idx < maxCount; idx++) {
            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, holder.imageList, false);
            imageView.setImageURI(StickerPacks.fileUri(pack.identifier, pack.getStickers().get(idx).fileName));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // The strip's spare width is its measured width minus maxStickerImages images of
            // _48sdp each. It is split over maxStickerImages − 1 gaps, less the margins the image
            // already has. For example, a 1000 px strip, 150 px images and 4 previews give (1000 −
            // 600) / 3 = 133 px. An unmeasured strip has width 0, which gives a negative value.
            int margins =holder.imageList.getMeasuredWidth()
                    - holder.imageList.getContext().getResources().getDimensionPixelSize(R.dimen._48sdp) * maxStickerImages;
            margins /= maxStickerImages - 1;
            margins -= (layoutParams.leftMargin + layoutParams.rightMargin);
            // The last preview gets no extra margin, so space only goes between images. A value of
            // zero or less leaves the inflated layout params unchanged.
            if (!(idx == maxCount - 1) && margins > 0) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                        layoutParams.rightMargin + margins, layoutParams.bottomMargin);
                imageView.setLayoutParams(layoutParams);
            }
            holder.imageList.addView(imageView);
        }
        updateAddButton(holder.addButton, pack);
    }

    // Rebinds all rows when the number of preview images per row changes.
    public void setMaxImages(int images)
    {
        // Skipping an unchanged value avoids rebinding every row for nothing.
        if(this.maxStickerImages != images)
        {
            this.maxStickerImages = images;
            notifyDataSetChanged();
        }
    }

    @Override
    public StickerPackListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.trending_sticker_packs_list_item, viewGroup, false);
        return new StickerPackListViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * An added pack shows the added drawable with no tap handling or background. Otherwise the add
     * button reports the pack with false and gets the theme's selectableItemBackground. Setting
     * the click listener also makes the button clickable again after recycling.
     */
    private void updateAddButton(ImageView addButton, StickerPack pack) {
        if (pack.isAdded()) {
            addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
            setBackgroundCompat(addButton, null);
        } else {
            addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            addButton.setOnClickListener(v -> listener.onTrendingPackClick(pack, false));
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

}
