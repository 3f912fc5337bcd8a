/*
 * Keeps MainActivity's page dots and its currentPage field in step with a ViewPager. All the work
 * happens in the scroll callback, and the selection and scroll-state callbacks do nothing.
 */
package com.dranemex.wastickerapps.activity;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dranemex.wastickerapps.R;

// Highlights the page indicator dot of the current page
class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    PageIndicatorListener(final MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Every dot is reset to green first, so only the dot at position is white after each
        // callback.
        for(final ImageView item : activity.pagePoints){
            item.setImageResource(R.drawable.pager_point_green);
        }

        // position is the leftmost visible page, so a drag from page 2 toward page 3 keeps
        // reporting 2 until page 3 settles.
        final ImageView image = activity.pagePoints.get(position);

        image.setImageResource(R.drawable.pager_point_white);
        activity.currentPage = position;
    }

    @Override
    public void onPageSelected(final int position) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
