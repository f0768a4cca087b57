/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Media engine versions of the stand-in.
 */
package com.cyvabex.cloud.lemon;

public class MtcMedia {
    public static String Mtc_GetMmeVersion() { return "mme stand-in 1.0"; }
    public static String Mtc_GetMelonVersion() { return "melon stand-in 1.0"; }
}
