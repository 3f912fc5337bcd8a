/*
 * A RecyclerView whose top fading edge has no strength, so only the bottom edge can fade when
 * fading edges are turned on.
 */
package com.dranemex.wastickerapps.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {

	public BottomFadingRecyclerView(Context context) {
		super(context);
	}

	public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomFadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returning 0 hides the top fade at every scroll position; the bottom keeps its default
	 * strength.
	 */
	@Override
	protected float getTopFadingEdgeStrength() {
		return 0f;
	}

}
