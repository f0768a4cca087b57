/*
 * Native method declarations with no Java bodies, so each call fails with UnsatisfiedLinkError
 * unless a native implementation has been loaded first. The two message methods are the ones
 * MtcSmgw forwards to. The remaining methods handle MtcString, MtcByteArray and MtcNumber through
 * a long handle: a new_ method returns it, the get and set methods take it together with the Java
 * object, and the delete_ method receives it at the end.
 */
package com.cyvabex.cloud.lemon;

public class MtcSmgwJNI {
  public final static native int Mtc_SmgwSendMessage(long sId, String fromAccount, String toAccount, String smgwMessageId, String messageTxt, int msgtype, String xheaders, String smgwData);
  public final static native int Mtc_SmgwUpdateStatus(long sId, String account, int status);
  /**
   * Returns the long handle that the MtcString accessors and delete_MtcString take as cPtr.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long cPtr);
  public final static native void MtcString_value_set(long cPtr, MtcString self, String value);
  public final static native String MtcString_value_get(long cPtr, MtcString self);
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long cPtr);
  /**
   * A byte array has three separately accessed fields: the Java byte[] value, a long size and a
   * long data.
   */
  public final static native void MtcByteArray_value_set(long cPtr, MtcByteArray self, byte[] value);
  public final static native byte[] MtcByteArray_value_get(long cPtr, MtcByteArray self);
  public final static native void MtcByteArray_size_set(long cPtr, MtcByteArray self, long size);
  public final static native long MtcByteArray_size_get(long cPtr, MtcByteArray self);
  /**
   * Here data is passed as a long, not as bytes, unlike value.
   */
  public final static native void MtcByteArray_data_set(long cPtr, MtcByteArray self, long data);
  public final static native long MtcByteArray_data_get(long cPtr, MtcByteArray self);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long cPtr);
  public final static native void MtcNumber_value_set(long cPtr, MtcNumber self, int value);
  public final static native int MtcNumber_value_get(long cPtr, MtcNumber self);
}
