/*
 * Shows the activity's divider once the sticker list is scrolled away from its top and hides it as
 * INVISIBLE, keeping its space, at offset 0. Both scroll-state changes and every scroll step check
 * the offset again, and a null divider is skipped.
 */
package com.dranemex.wastickerapps.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TrendingPackDetailsScrollListener extends RecyclerView.OnScrollListener {
    final TrendingStickerPackDetailsActivity trendingDetailsActivity;

    TrendingPackDetailsScrollListener(TrendingStickerPackDetailsActivity activity) {
        this.trendingDetailsActivity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        updateScrollVisibility(recyclerView);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        updateScrollVisibility(recyclerView);
    }

    /**
     * Offset 0 means the list sits at its very top; any positive offset counts as scrolled.
     */
    private void updateScrollVisibility(RecyclerView recyclerView) {
        boolean scrolled = false;
        if (recyclerView.computeVerticalScrollOffset() > 0) {
            scrolled = true;
        }

        if (this.trendingDetailsActivity.divider != null) {
            this.trendingDetailsActivity.divider.setVisibility(scrolled ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
