package com.cyvabex.cloud.lemon;

/**
 * Native declarations. Calling any of them throws UnsatisfiedLinkError unless the library that
 * defines them has been loaded.
 */
public class MtcSmgwJNI {
  public final static native int Mtc_SmgwSendMessage(long jarg1, String jarg1_, String jarg2, String jarg2_, String jarg3, int jarg4, String jarg5, String jarg5_);
  public final static native int Mtc_SmgwUpdateStatus(long jarg1, String jarg2, int jarg3);
  /**
   * Each new_ method returns a long. The same type's delete_, _set and _get methods take a long as
   * their first argument.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
}
