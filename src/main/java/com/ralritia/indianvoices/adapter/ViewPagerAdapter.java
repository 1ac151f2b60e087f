/*
 * Supplies a pager with a fixed list of page views built by the caller, where each position maps
 * to the view at that list index and the view itself is the page's key.
 */
package com.ralritia.indianvoices.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewPagerAdapter extends PagerAdapter
{
    private ArrayList<View> views;
    private Context context;

    public ViewPagerAdapter(Context context, ArrayList<View> views)
    {
        this.context = context;
        this.views = views;
    }

    @Override
    public final int getCount()
    {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // Position must be within 0 to getCount()-1. The view is attached here and returned as the
        // key that isViewFromObject later matches by identity.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    // Removes a page's view from the pager when it is discarded
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
