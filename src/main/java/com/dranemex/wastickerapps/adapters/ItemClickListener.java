/*
 * Click handler for AppListAdapter thumbnails: it passes the holder's current adapter position to
 * the adapter's SelectionListener through onDeselected, and does nothing while no listener is set.
 */
package com.dranemex.wastickerapps.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final AppListAdapter adapter;
    final AppListAdapter.AppViewHolder holder;


    ItemClickListener(AppListAdapter adapter, AppListAdapter.AppViewHolder view) {
        this.adapter = adapter;
        holder = view;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null)
        {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder is not
            // currently bound to a position.
            adapter.listener.onDeselected(holder.getAdapterPosition());
        }
    }
}
