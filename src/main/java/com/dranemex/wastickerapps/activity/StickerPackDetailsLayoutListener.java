/*
 * After each layout pass, sets the activity's column count to how many _72sdp cells fit the list's
 * width, by integer division: a 1080-pixel list with a 216-pixel dimension gives 5, and 1000
 * pixels gives 4.
 */
package com.dranemex.wastickerapps.activity;

import android.view.ViewTreeObserver;

import com.dranemex.wastickerapps.R;

class StickerPackDetailsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StickerPackDetailsActivity detailsActivity;

    StickerPackDetailsLayoutListener(StickerPackDetailsActivity activity) {
        this.detailsActivity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.detailsActivity.setColumnCount(this.detailsActivity.recyclerView.getWidth() / this.detailsActivity.recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen._72sdp));
    }
}
