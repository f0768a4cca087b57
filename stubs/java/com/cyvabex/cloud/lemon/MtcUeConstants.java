/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * No member of this interface is used by the project, so it declares none (JCNotify's inner
 * classes implement it and use their own CLI_*, CONF_*, STORAGE_*, CALL_CENTER_TYPE_* and
 * MEDIA_TYPE_* names, which a member here would shadow).
 */
package com.cyvabex.cloud.lemon;

public interface MtcUeConstants {
}
