/*
 * Static entry points that pass message sending and status updates straight to the matching native
 * methods in MtcSmgwJNI and return their int result unchanged. Implementing MtcSmgwConstants lets
 * callers reach the notification names, keys and status codes through this class.
 */
package com.cyvabex.cloud.lemon;

public class MtcSmgw implements MtcSmgwConstants {
  public static int Mtc_SmgwSendMessage(long sId, String fromAccount, String toAccount, String smgwMessageId, String messageTxt, int msgtype, String xheaders, String smgwData) {
    return MtcSmgwJNI.Mtc_SmgwSendMessage(sId, fromAccount, toAccount, smgwMessageId, messageTxt, msgtype, xheaders, smgwData);
  }

  public static int Mtc_SmgwUpdateStatus(long sId, String account, int status) {
    return MtcSmgwJNI.Mtc_SmgwUpdateStatus(sId, account, status);
  }

}
