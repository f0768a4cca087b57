package com.zenrimex.guest_aar.ui;

/**
 * Change after screen rotation
 */
public interface Rotatable {
    /**
     * Gets the new orientation; animation says whether the change is animated.
     */
    void setOrientation(int orientation, boolean animation);
}
