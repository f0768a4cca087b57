/*
 * Shows the in-call screen as a two-page pager, with a screen-share page at index 0 and the
 * conference page at index 1. onActivityCreated builds the pages and opens on the conference page
 * with swiping off. ConfActivity then forwards screen-share changes to onScreenShareChanged. That
 * method picks the page, enables or locks swiping, and shows or hides the page indicator.
 */
package com.zenrimex.guest_aar.conf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.ui.FixedCirclePageIndicator;
import com.zenrimex.guest_aar.ui.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ConfMainFragment extends BaseFragment {
    private static final int INDEX_SCREEN_SHARE = 0;
    private static final int INDEX_CONFERENCE = 1;
    NoScrollViewPager mViewPager;
    FixedCirclePageIndicator mPagerIndicator;
    private ConfFragment confFragment;
    private ConfScreenShareFragment confScreenShareFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_conference, null);
        mViewPager = view.findViewById(R.id.viewPager);
        mPagerIndicator = view.findViewById(R.id.pager_indicator);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so the two child fragment fields
        // stay set and the null checks below reuse them instead of creating new pages.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (confFragment == null) {
            confFragment = ConfFragment.newInstance();
        }
        if (confScreenShareFragment == null) {
            confScreenShareFragment = ConfScreenShareFragment.newInstance();
        }
        List<BaseFragment> list = new ArrayList<>();
        list.add(confScreenShareFragment);
        list.add(confFragment);
        // The list order fixes the indices: the share page first, the conference page second.
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager(), list));
        mViewPager.setCurrentItem(INDEX_CONFERENCE);
        mViewPager.setScrollEnabled(false);
        mPagerIndicator.setViewPager(mViewPager);
    }

    /**
     * Must be called after onActivityCreated, which creates both pages. On your own share, the
     * view stays on the locked conference page with the indicator hidden, and the share page gets
     * no render or user id. On someone else's share, the share page opens unless isFullScreen is
     * set, and swiping between the two pages is allowed. When sharing stops, the view returns to
     * the locked conference page and full screen is turned off on it.
     */
    public void onScreenShareChanged(boolean share, boolean start, String renderId, String userId, boolean isFullScreen) {
        if (start) {
            if (share) {
                mViewPager.setCurrentItem(INDEX_CONFERENCE);
                mViewPager.setScrollEnabled(false);
                mPagerIndicator.setVisibility(View.GONE);
                confScreenShareFragment.setScreenShare(start, null, null);
            } else {
                // The engine callback in ConfActivity passes false here, so a remote share opens
                // on the share page.
                mViewPager.setCurrentItem(isFullScreen ? INDEX_CONFERENCE : INDEX_SCREEN_SHARE);
                mViewPager.setScrollEnabled(true);
                mPagerIndicator.setVisibility(View.VISIBLE);
                confScreenShareFragment.setScreenShare(start, renderId, userId);
            }
        } else {
            mViewPager.setCurrentItem(INDEX_CONFERENCE);
            mViewPager.setScrollEnabled(false);
            mPagerIndicator.setVisibility(View.GONE);
            confScreenShareFragment.setScreenShare(start, renderId, userId);
            confFragment.setFullScreen(false);
        }
    }

    public static ConfMainFragment newInstance() {
        return new ConfMainFragment();
    }

    private class PageAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> mList;

        PageAdapter(@NonNull FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            mList = list;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
