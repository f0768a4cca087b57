/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Named only as a parameter type by the native declarations in MtcSmgwJNI; nothing calls it.
 */
package com.cyvabex.cloud.lemon;

public class MtcString {
}
