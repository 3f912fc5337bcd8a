/*
 * Shows a list of AppItem rows, each with a title and a thumbnail loaded by Picasso. A tap on a
 * thumbnail goes through ItemClickListener, which reads the package-visible listener field at tap
 * time. It reports the row position to the SelectionListener given to setListener, and does
 * nothing while none is set.
 */
package com.dranemex.wastickerapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.listeners.SelectionListener;
import com.dranemex.wastickerapps.model.AppItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private Context context;
    private List<AppItem> apps;

    /**
     * Package-visible so ItemClickListener can read it when a tap happens; it stays null until
     * setListener is called.
     */
    SelectionListener listener;


    public AppListAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * idx must be a valid index into the list, or List.get throws IndexOutOfBoundsException.
     */
    public AppItem getApp(int idx) {
        return apps.get(idx);
    }


    @Override
    public void onBindViewHolder(AppViewHolder holder, int i) {

        AppItem appItem = apps.get(i);

        holder.title.setText(appItem.getTitle());


        // noimg_general is shown while Picasso loads the thumbnail.
        RequestCreator c = Picasso.get().load(appItem.getThumbnail());
        c.placeholder(R.drawable.noimg_general);
        c.into(holder.thumbnail);


        // A new click handler is set on every bind. It keeps the holder rather than i, so the
        // position is read at click time and stays correct after items move.
        holder.thumbnail.setOnClickListener(new ItemClickListener(AppListAdapter.this,holder));

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.row_app_item,viewGroup, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {


        public final TextView title;
        final ImageView thumbnail;
        AppViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

}
