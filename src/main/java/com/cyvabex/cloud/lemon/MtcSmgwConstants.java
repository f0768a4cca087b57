/*
 * String constants whose values are identical to their own names, used as notification names and
 * keys, plus five int status codes numbered 0 to 4.
 */
package com.cyvabex.cloud.lemon;

public interface MtcSmgwConstants {

  /*
   ****************************************************************************** 
   *<GROUP 网络短消息信令_常量和宏定义>
   ******************************************************************************
   */
  public final static String MtcSmgwSendMessageOkNotification = "MtcSmgwSendMessageOkNotification";
  /**
   * Every string here equals its constant name, so comparing against the constant or against the
   * literal name gives the same result.
   */
  public final static String MtcSmgwSendMessageFailNotification = "MtcSmgwSendMessageFailNotification";
  /**
   * The names ending in Key are keys, unlike the notification names around them.
   */
  public final static String MtcSmgwMessageKey = "MtcSmgwMessageKey";
  public final static String MtcSmgwMessageFromKey = "MtcSmgwMessageFromKey";
  public final static String MtcSmgwMessageRecvNotification = "MtcSmgwMessageRecvNotification";
  public final static String MtcSmgwUpdateStatusOkNotification = "MtcSmgwUpdateStatusOkNotification";
  public final static String MtcSmgwUpdateStatusFailNotification = "MtcSmgwUpdateStatusFailNotification";
  public final static String MtcSmgwReasonKey = "MtcSmgwReasonKey";
  /**
   * Plain ints from 0 to 4, the same type as the status parameter of Mtc_SmgwUpdateStatus.
   */
  public final static int EN_MTC_SMGW_STATUS_TRUSTEESHIP_CANCEL = 0;
  public final static int EN_MTC_SMGW_STATUS_TRUSTEESHIP_REGISTER1 = 1;
  public final static int EN_MTC_SMGW_STATUS_TRUSTEESHIP_REGISTER2 = 2;
  public final static int EN_MTC_SMGW_STATUS_TEMP_CANCEL_REGISTER = 3;
  public final static int EN_MTC_SMGW_STATUS_TEMP_REGISTER = 4;

}
