package com.zenrimex.cloud;

import java.util.List;

/**
 * 游客监听
 */

public interface JCGuestCallback {

    /**
     * 成员离开时回调
     *
     * @param item 离开用户
     */
    void onMemberLeave(JCMediaChannelParticipant item);

    /**
     * 新成员加入回调
     *
     * @param item 新加入用户
     */
    void onNewMemberJoin(JCMediaChannelParticipant item);


    /**
     * 成员变更时的回调
     *
     * @param item        变更用户
     * @param paramChange 变更参数
     */
    void onMemberUpdate(JCMediaChannelParticipant item, JCMediaChannelParticipant.ChangeParam paramChange);

    /**
     * 通话状态变更回调
     *
     * @param type   事件类型 {@link JCGuest.CallStateChangeType}
     * @param reason 结束原因 {@link JCGuest.CallTermReason}
     */
    void onCallStateChanged(int type, int reason);

    /**
     * 通话属性变更回调
     *
     * @param propChangeParam 属性变更参数
     */
    void onCallPropertyChange(JCMediaChannel.PropChangeParam propChangeParam);

    /**
     * 收到 SDK 内置消息回调
     *
     * @param type       消息类型
     * @param content    消息内容
     * @param fromUserId 消息发送者
     */
    void onMessageReceive(String type, String content, String fromUserId);

    /**
     * 加急结果回调
     *
     * @param isSuccess true,成功，false,失败
     */
    void onUrgentResult(boolean isSuccess);

    /**
     * 查询信息回调
     *
     * @param isAll 是否是全部分组
     * @param items 所有分组|单独分组信息
     */
    void onGetAllGroups(boolean isAll, List<JCCallCenterItem.JCCallCenterGroupItem> items);


    /**
     * 分配客服结果
     *
     * @param isSuccess true 成功，false 失败
     * @param content   结果
     */
    void onCheckVerifyResult(boolean isSuccess, String content);

    /**
     * 获取排队信息结果回调
     *
     * @param position 排队位置
     * @param waitTime 等待时间
     */
    void onCallQueueCount(int position, int waitTime);

}
