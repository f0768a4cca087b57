/*
 * Draws one dot per ViewPager page, centred, with the current page's dot filled. setViewPager
 * registers the view as the pager's page-change listener. Each onPageSelected then moves the
 * filled dot and redraws. Every pager event is passed on to the optional listener from
 * setOnPageChangeListener. setViewPager must run before setCurrentItem.
 */
package com.zenrimex.guest_aar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per pager page, centred, with the current page's dot filled and the others faint.
 */
public class FixedCirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the filled dot, taken from the pager and then updated by setCurrentItem and
     * onPageSelected.
     */
    private int mCurrentPage;

    public FixedCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // mViewPager is null until setViewPager has run, so calling this first fails here.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept, and a new one replaces the last.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or no adapter yet, nothing is drawn.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Each dot is half as wide as the view is high; centres are two dot widths apart.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Centres the row of dots, for example width 200, height 20 and 3 pages give radius 5,
        // step 20, startX (200 - 40) / 2 = 80, so centres at 80, 100 and 120.
        float startX = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(startX + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
