/*
 * A contract for an indicator bound to a ViewPager: it receives page changes, can forward them to
 * another listener, and refreshes when the data changes.
 */
package com.zenrimex.guest_aar.ui;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();

}
