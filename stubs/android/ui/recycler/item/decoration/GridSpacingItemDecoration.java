package ui.recycler.item.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A small stand-in for a grid spacing item decoration library, written for this app's calls: it
 * keeps items the set number of dp apart, with half that at the list's edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    /**
     * In dp. Takes effect at the next layout, so it may be set after the decoration is added.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int px = Math.round(spacing * parent.getResources().getDisplayMetrics().density);
        outRect.set(px / 2, px / 2, px - px / 2, px - px / 2);
    }
}
