/*
 * After each layout pass, sets the column count to the sticker list's width divided by the _72sdp
 * pixel size, rounded down: a 1080-pixel list with a 216-pixel dimension gives 5 columns, and a
 * width of 0 gives 0.
 */
package com.dranemex.wastickerapps.activity;

import android.view.ViewTreeObserver;

import com.dranemex.wastickerapps.R;

class TrendingPackDetailsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TrendingStickerPackDetailsActivity trendingDetailsActivity;

    TrendingPackDetailsLayoutListener(TrendingStickerPackDetailsActivity activity) {
        this.trendingDetailsActivity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.trendingDetailsActivity.setColumnCount(this.trendingDetailsActivity.stickerList.getWidth() / this.trendingDetailsActivity.stickerList.getContext().getResources().getDimensionPixelSize(R.dimen._72sdp));
    }
}
