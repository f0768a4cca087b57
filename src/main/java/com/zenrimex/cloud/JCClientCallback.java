package com.zenrimex.cloud;

/**
 * Listener passed to JCClient.create, and dropped when a client already exists. Reasons in onLogin
 * and onLogout are ClientReason codes, and onClientStateChange receives ClientState values.
 */
public interface JCClientCallback {
    /**
     * 登录成功/失败
     *
     * @param result 登录是否成功
     * @param reason 错误原因 {@link JCClient#REASON_APPKEY , #REASON_AUTH , #REASON_NETWORK ,#REASON_OTHER}
     */
    void onLogin(boolean result, @JCClient.ClientReason int reason);

    /**
     * 客户端登出
     *
     * @param reason 登出原因 {@link JCClient#REASON_NONE,#REASON_SERVER_LOGOUT}
     */
    void onLogout(@JCClient.ClientReason int reason);

    /**
     * SDK状态改变
     *
     * @param state    当前客户端状态 {@link JCClient.ClientState}
     * @param oldState 原客户端状态 {@link JCClient.ClientState}
     */
    void onClientStateChange(@JCClient.ClientState int state, @JCClient.ClientState int oldState);

    /**
     * 在线收到上层消息的反馈
     *
     * @param result 是否发送成功
     * @param reqId  触发接口的Id
     */
    void onOnlineMessageSendResult(boolean result, int reqId);

    /**
     * 上层消息的反馈
     *
     * @param topic  无意义
     * @param msgRet 消息主体
     */
    void onOnlineMessageReceived(String topic, String msgRet);
}
