/*
 * State sets for state lists; a negated attribute requires that state to be off.
 */
package com.zenrimex.guest_aar.utils;

public interface ViewState {
    int[] STATE_PRESSED = new int[]{
            android.R.attr.state_pressed,
            android.R.attr.state_window_focused
    };
    int[] STATE_SELECTED = new int[]{
            android.R.attr.state_selected
    };
    int[] STATE_FOCUSED = new int[]{
            android.R.attr.state_focused
    };
    int[] STATE_DISABLED = new int[]{
            -android.R.attr.state_enabled
    };
    /**
     * Empty, so it matches any state and belongs last in a list.
     */
    int[] STATE_NORMAL = new int[]{};
}
