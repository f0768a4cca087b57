package com.zenrimex.cloud;

/**
 * 与 MediaChannel 相关的通知回调
 */
public interface JCMediaChannelCallback {

    /**
     * MediaChannel 状态变化通知
     *
     * @param newState 当前状态
     * @param oldState 原状态
     */
    void onMediaChannelStateChange(int newState, int oldState);

    /**
     * MediaChannel 属性变化通知
     *
     * @param changeParam 变化信息
     */
    void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam changeParam);

    /**
     * MediaChannel 3party 上下线成功通知
     *
     * @param requestId 原 invite() 接口返回值
     * @param isInvite  true,上线，false,下线
     * @param error     错误码
     */
    void onInviteSipUserResult(int requestId, boolean isInvite, int error);

    /**
     * 查询成功回调
     *
     * @param requestId     原 queryByOffset() 接口返回值
     * @param success       true,查询成功，false,查询失败
     * @param reason        错误码
     * @param queryInfoList 会议信息
     */
    void onQuery(int requestId, boolean success, int reason, JCMediaChannelQueryInfo queryInfoList);

    /**
     * 加入 MediaChannel 结果通知
     *
     * @param success      true 加入成功，false 加入失败
     * @param reason       错误码
     * @param mediaChannel MediaChannel ID
     */
    void onJoin(boolean success, int reason, String mediaChannel);

    /**
     * 自己离开 MediaChannel 通知，并带有离开原因
     *
     * @param reason    错误码
     * @param channelId MediaChannel ID
     */
    void onLeave(int reason, String channelId);

    /**
     * MediaChannel 结束结果
     *
     * @param success true 结束成功，false 结束失败
     * @param reason  结束原因
     */
    void onStop(boolean success, int reason);

    /**
     * MediaChannel 参会者变化通知：该用户已加入 MediaChannel
     *
     * @param participant 参会者
     */
    void onParticipantJoin(JCMediaChannelParticipant participant);

    /**
     * MediaChannel 参会者变化通知：该用户已离开 MediaChannel
     *
     * @param participant 参会者
     * @param reason      用户离开信息
     */
    void onParticipantLeft(JCMediaChannelParticipant participant, int reason);

    /**
     * MediaChannel 参会者变化通知：该用户属性已变化
     *
     * @param participant 参会者
     * @param changeParam 变化信息
     */
    void onParticipantUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam changeParam);

    /**
     * MediaChannel 内置消息
     */
    void onMessageReceive(String type, String content, String fromUserId);
}
