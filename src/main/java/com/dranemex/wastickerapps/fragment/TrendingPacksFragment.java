/*
 * Lists the packs from StickerPacks.loadStickerPacks in a vertical list with dividers, or shows a
 * no-trending message when there are none. When the list is shown, a global layout listener
 * measures the first visible row after each layout and tells the adapter how many sticker previews
 * fit. The listener is removed in onDestroyView. Tapping a pack opens its trending details screen,
 * and a banner ad is chosen by the stored "banner_ad_provider" value.
 */
package com.dranemex.wastickerapps.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerPacks;
import com.dranemex.wastickerapps.adapters.TrendingPacksAdapter;
import com.dranemex.wastickerapps.activity.TrendingStickerPackDetailsActivity;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.viewholders.StickerPackListViewHolder;

import java.util.ArrayList;

public class TrendingPacksFragment extends androidx.fragment.app.Fragment implements TrendingPacksAdapter.OnTrendingPackClickListener {

    ArrayList<StickerPack> trendingPacks = new ArrayList<>();
    RecyclerView recyclerView;
    private Context context;
    private TrendingPacksAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SharedPreferences prefs;
    /**
     * Held in a field so the same instance can be removed in onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener columnCountListener = () -> updateColumnCount();

    // Fits as many sticker previews per row as the first visible row allows, between 1 and 5
    private void updateColumnCount() {
        // The first visible row's image-strip width divided by cellSize sets the count. For
        // example, 500px over 96px gives 5, 700px gives 7 and is capped at 5, and 60px gives 0 and
        // is raised to 1.
        int cellSize = getResources().getDimensionPixelSize(R.dimen._48sdp);
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        StickerPackListViewHolder vh = (StickerPackListViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        // Before the first row is laid out there is no holder, so the adapter keeps its current
        // setting.
        if (vh != null) {
            adapter.setMaxImages(Math.min(5, Math.max(vh.imageList.getMeasuredWidth() / cellSize, 1)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            prefs = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);
        } catch (ClassCastException e) {
            Log.e("Fragment", "Error to set listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle info) {
        View rootView = inflater.inflate(R.layout.fragment_two, container, false);
        recyclerView = rootView.findViewById(R.id.list_stickers);
        // An empty result skips the adapter, layout manager and listener setup and shows the
        // message instead.
        trendingPacks = StickerPacks.loadStickerPacks(context);
        if (trendingPacks.size() > 0) {
            adapter = new TrendingPacksAdapter(trendingPacks, this, context);
            recyclerView.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
            recyclerView.addItemDecoration(itemDecor);
            recyclerView.setLayoutManager(layoutManager);
            // Fires after every layout pass, so the count follows size changes such as rotation.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(columnCountListener);
        } else {
            rootView.findViewById(R.id.no_trending_sticker).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.no_trending_sticker)).setText(R.string.no_more_trending_sticker);
        }

        // A value of 1 loads loadAdmobBanner and 2 loads loadFbBanner; any other value, including
        // the default 0, loads no banner.
        if (prefs.getInt("banner_ad_provider", 0) == 1 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(context).loadAdmobBanner((ViewGroup) rootView.findViewById(R.id.banner_ad_container));
        } else if (prefs.getInt("banner_ad_provider", 0) == 2 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(context).loadFbBanner((ViewGroup) rootView.findViewById(R.id.banner_ad_container));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener keeps updateColumnCount from running after this view is gone.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(columnCountListener);
        super.onDestroyView();
    }

    @Override
    public void onTrendingPackClick(StickerPack pack, Boolean add) {
        Intent intent = new Intent(context, TrendingStickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", pack);
        startActivity(intent);
    }
}
