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
     * @param oldState 旧状态
     * @param newState 新状态
     */
    void onCallStateChanged(int oldState, int newState);

    /**
     * 通话属性变更回调
     *
     * @param propChangeParam 属性变更参数
     */
    void onCallPropertyChange(JCMediaChannel.PropChangeParam propChangeParam);

    /**
     * 收到 SDK 内置消息回调
     *
     * @param line    会话 ID
     * @param from    消息发送者
     * @param context 消息内容
     */
    void onMessageReceive(String line, String from, String context);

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
     * @param pos   排队位置
     * @param total 排队总数
     */
    void onCallQueueCount(int pos, int total);

}
