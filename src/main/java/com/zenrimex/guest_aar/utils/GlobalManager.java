/*
 * Hands out increasing int ids from one lazily created shared instance; the AtomicInteger makes
 * each call return a distinct value across threads, starting at 1.
 */
package com.zenrimex.guest_aar.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class GlobalManager {
    private static final String TAG = "GlobalManager";
    private AtomicInteger id = new AtomicInteger(1);

    public int getNewId() {
        return id.getAndIncrement();
    }

    private static class SingletonHolder {
        private final static GlobalManager INSTANCE = new GlobalManager();
    }

    public static GlobalManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


}
