/*
 * Supplies ViewPager pages, one per PackInfo, each an image that Picasso loads from the string
 * getPackName returns. Tapping a page's image calls the SelectionListener's onSelected with that
 * page's position. instantiateItem inflates the page, adds it to the container and returns the
 * view itself as the page key, which isViewFromObject and destroyItem depend on.
 */
package com.dranemex.wastickerapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.listeners.SelectionListener;
import com.dranemex.wastickerapps.model.PackInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StepPagerAdapter extends PagerAdapter{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PackInfo> items;
    private SelectionListener listener;

    public StepPagerAdapter(Context context, ArrayList<PackInfo> items, SelectionListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_step, container, false);

        ImageView imageView = view.findViewById(R.id.iv_step);
        // The value from getPackName is used as the image location Picasso loads, with noimg shown
        // while it loads.
        RequestCreator requestCreator = Picasso.get().load(items.get(position).getPackName());
        requestCreator.placeholder(R.drawable.noimg);
        requestCreator.into(imageView);


        // listener is called with no null check, so the constructor must be given a non-null
        // listener before any tap.
        imageView.setOnClickListener(view1 -> listener.onSelected(position));

        container.addView(view);
        // Returning the view as its own key lets isViewFromObject compare by identity and
        // destroyItem cast the key back to a View to remove it.
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }

}
