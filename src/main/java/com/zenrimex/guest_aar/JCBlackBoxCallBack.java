/*
 * Declares listener methods for login, logout, incoming messages and a numeric result code, all of
 * which an implementer must provide.
 */
package com.zenrimex.guest_aar;

public interface JCBlackBoxCallBack {
    public  void onLogin(final boolean success, final int code);

    /**
     * 签出
     */
    public  void onLogout(final int code);

    /**
     * 消息respond数据
     */
    public  void onMessageReceive(String type, String msg, String fromUserId);

    public  void result(int resultCode);
}
