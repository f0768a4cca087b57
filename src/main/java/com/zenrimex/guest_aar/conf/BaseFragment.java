/*
 * Base for the conference fragments: it works out a grid column count from the screen width,
 * reports orientation, and puts off one-time setup until the fragment is both prepared and
 * visible. onActivityCreated marks the fragment prepared, and visibility arrives through
 * setUserVisibleHint or onHiddenChanged. Each of those paths calls checkLazyLoad, which fires
 * onLazyCreate the first time both flags hold.
 */
package com.zenrimex.guest_aar.conf;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrimex.guest_aar.utils.DensityUtils;
import com.zenrimex.guest_aar.utils.MtcUtils;
import com.zenrimex.guest_aar.utils.SystemBarUtils;

class BaseFragment extends Fragment {

    private static final int MEMBER_ITEM_WIDTH = 64;
    private static final int MAX_COLUMN_COUNT = 6;
    private int mMaxSupportedColumnCount;

    private boolean isFirstLoad = true;

    private boolean isPrepared;
    protected boolean isFragmentVisible;

    protected int statusBarHeight;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // How many 64dp items fit across the screen; for example, a 1080px width over a 192px item
        // gives 5.
        mMaxSupportedColumnCount = MtcUtils.getScreenWidth(requireContext()) / DensityUtils.dp2px(requireContext(), MEMBER_ITEM_WIDTH);
        statusBarHeight = SystemBarUtils.getSafeBarHeight(getActivity());
        isPrepared = true;
        checkLazyLoad();
    }

    public int getColumnCount(int memberCount) {
        // Clamps the member count to at least 1 and at most the smaller of 6 and what fits; with 5
        // fitting, 0 members give 1 and 8 give 5. A screen narrower than one item yields 0.
        return Math.min(Math.max(memberCount, 1), Math.min(MAX_COLUMN_COUNT, mMaxSupportedColumnCount));
    }

    public boolean isPortrait() {
        Context context = getContext();
        // Reports portrait when detached, since there is then no context to ask.
        return context == null || MtcUtils.isPortrait(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        isFragmentVisible = true;
        checkLazyLoad();
    }

    protected void onInvisible() {
        isFragmentVisible = false;
    }

    /**
     * isFirstLoad is cleared before onLazyCreate runs, so the hook fires once per instance even if
     * visibility flips again.
     */
    protected void checkLazyLoad() {
        if (isPrepared && isFragmentVisible) {
            if (isFirstLoad) {
                isFirstLoad = false;
                onLazyCreate();
            }
        }
    }

    protected void onLazyCreate() {

    }

    protected void onLazyDestroy() {

    }

    public boolean isLazyCreated() {
        return !isFirstLoad;
    }

    public boolean supportBackPressed() {
        return false;
    }
}
