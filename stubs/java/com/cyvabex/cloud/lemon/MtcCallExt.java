/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Missed-call query made when the client becomes active; there are no one-to-one engine calls here.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallExt implements MtcConstants {
    public static int Mtc_CallQueryMissed() { return ZOK; }
}
