/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Message settings; accepted.
 */
package com.cyvabex.cloud.lemon;

public class MtcImDb implements MtcConstants {
    public static int Mtc_ImDbSetAutoRecv(boolean auto) { return ZOK; }
}
