/*
 * Two pairs of int constants, each pair numbered from zero, one for STSUPLOAD modes and one for
 * record custom ids.
 */
package com.cyvabex.cloud.lemon;

public interface MtcConfDbConstants {
  public final static int EN_MTC_CONF_DB_STSUPLOAD_NORMAL = 0;
  public final static int EN_MTC_CONF_DB_STSUPLOAD_ALILOG = 1;

  public final static int EN_MTC_CONF_DB_RECORD_CUSTOM_ID_DEFAULT = 0;
  public final static int EN_MTC_CONF_DB_RECORD_CUSTOM_ID_CMBC = 1;

}
