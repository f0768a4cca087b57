package com.zenrimex.guest_aar.ui;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * State list that keeps a colour filter per state and applies it to that state's drawable when it
 * is selected. A null filter leaves the drawable untinted.
 */
public class FilterableStateListDrawable extends StateListDrawable {
    /**
     * Indexed like the states, which are numbered in the order they are added.
     */
    private final List<ColorFilter> mFilters = new ArrayList<>();

    public void addState(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
        super.addState(stateSet, drawable);
        mFilters.add(colorFilter);
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        addState(stateSet, drawable, null);
    }

    @Override
    public boolean selectDrawable(int index) {
        boolean changed = super.selectDrawable(index);
        Drawable current = getCurrent();
        if (current != null && index >= 0 && index < mFilters.size()) {
            current.setColorFilter(mFilters.get(index));
        }
        return changed;
    }
}
