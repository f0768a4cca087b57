package com.zenrimex.guest_aar.utils;

import java.lang.reflect.Method;

public class RomUtils {

    /**
     * Reads a system property through the hidden SystemProperties class. Returns null when it
     * cannot be read and never throws, because PlatformUtils calls it from its static initialiser.
     */
    public static String getSystemProp(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
