/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * The SDK reads Mtc.ZOK and Mtc.ZFAILED; both come from MtcConstants.
 */
package com.cyvabex.cloud.lemon;

public class Mtc implements MtcConstants {
}
