package com.zenrimex.cloud;

import java.util.List;

/**
 * Listener for agent events, handed to JCAgent.create. When an agent already exists, that call
 * drops the listener. checkin, checkout and answer only report whether a request started, and the
 * outcome arrives here in onCheckin, onCheckout or onCallStateChanged. onCheckout carries a
 * CheckoutReason. onCallStateChanged carries a CallState mode and a CallTermReason. OnApply and
 * OnQueryAvailableAgentsListResult begin with a capital O, so implementations must use that exact
 * spelling to override them. The reqId these two methods receive tells which request the result
 * belongs to. onMessageReceive may arrive without a ua, since the sender may leave it out.
 */
public interface JCAgentCallback {
    /**
     * 签入调用接口执行回调
     *
     * @param result 执行结果
     */
    void onCheckin(boolean result);

    /**
     * 签出调用接口执行回调
     *
     * @param result 执行结果
     * @param reason 签出原因 {@link JCAgent.CheckoutReason}
     */
    void onCheckout(boolean result, int reason);

    /**
     * 通话状态变更,对某一通话状态变跟进处理
     * 请以状态机模型理解，根据当前状态做相应处理 {@link JCAgent.CallState}
     * 以下状态值为个通话过程中状态值变更过程
     * {@link JCAgent#CALL_STATE_IDLE} -> {@link JCAgent#CALL_STATE_INCOMING}:有一路新的呼入;
     * 主叫挂断，新增一路好友或部门呼出;
     * 踢人，房主移交;
     * 呼入接管，本地free，其它坐席存在新建呼出<br/>
     * {@link JCAgent#CALL_STATE_IDLE} -> {@link JCAgent#CALL_STATE_TALKING}:访客挂断执行此处代码<br/>
     * {@link JCAgent#CALL_STATE_INCOMING} -> {@link JCAgent#CALL_STATE_IDLE}：呼入接管，其它坐席accept，本地free。<br/>
     * {@link JCAgent#CALL_STATE_INCOMING} -> {@link JCAgent#CALL_STATE_TALKING}：<br/>
     * 1 .主呼accept成功，本地未accept情况下，所有坐席执行此操作<br/>
     * 2. trigger表示转接进会议成功，trigger有参会者，其余有此表述的参会者都执行此段代码<br/>
     * {@link JCAgent#CALL_STATE_TALKING} -> {@link JCAgent#CALL_STATE_IDLE}：<br/>
     * 1 .通话结束<br/>
     * 2 .通话中取消转接， urgent code=1 <br/>
     * 有新访客呼入，无accept情况下，执行此状态转换<br/>
     * {@link JCAgent#CALL_STATE_TALKING} -> {@link JCAgent#CALL_STATE_INCOMING}：转接挂断，无主呼无accept，本地呼出，其他参会者存在呼入。<br/>
     * 目前已知bug，监听方式改为查询，问题较大，此case下连续两次信令，一次不准。<br/>
     *
     * @param type   标识，呼入/通话/挂断 {@link JCAgent.CallStateChangeType}
     * @param selfPt 查询呼叫相关状态的基本本地信息，参考阉割版
     * @param reason 通话的原因{@link JCAgent.CallTermReason}
     */
    void onCallStateChanged(@JCAgent.CallStateChangeType int type, JCMediaChannelParticipant selfPt, @JCAgent.CallTermReason int reason);

    /**
     * 应用状态发生变化
     *
     * @param reqId  请求的reqId
     * @param result 是否成功
     */
    void OnApply(int reqId, boolean result);

    /**
     * 通话过程中坐席进行的变更
     * 主要提供给坐席进行两通会话接管、互转用处理
     *
     * @param param 变更详情
     */
    void onCallPropertyChange(JCMediaChannel.PropChangeParam param);

    /**
     * 等待接听的队列里的通话数量
     *
     * @param count 剩余数量
     */
    void onCallQueueCount(int count);

    /**
     * 查询可用的坐席结果通知
     *
     * @param reqId        查询的reqId
     * @param result       查询结果
     * @param agentsDNList 电话号码列表
     */
    void OnQueryAvailableAgentsListResult(int reqId, boolean result, List<String> agentsDNList);

    /**
     * 有新成员加入通话中
     *
     * @param participant 新成员
     */
    void onNewMemberJoin(JCMediaChannelParticipant participant);

    /**
     * 有成员离开通话
     *
     * @param participant 离开成员
     */
    void onMemberLeave(JCMediaChannelParticipant participant);

    /**
     * 成员状态更新
     *
     * @param participant 成员更新
     * @param param       更新内容
     */
    void onMemberUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam param);

    /**
     * 获取坐席组信息列表回调
     *
     * @param result 调用接口结果
     * @param items  坐席组列表
     */
    void onGetAllGroups(boolean result, List<JCCallCenterItem.JCCallCenterGroupItem> items);

    /**
     * 转接接口执行结果通知
     *
     * @param reqId  转接相关操作的reqId
     * @param result 执行结果
     */
    void onTransferResult(int reqId, boolean result);

    /**
     * 收到紧急协助的请求，回复回复对应协议
     *
     * @param msgTransId 协议必带
     * @param agent      坐席号码
     */
    void onUrgentRequestRecv(String msgTransId, String agent);

    /**
     * 紧急协助请求回复的结果
     *
     * @param result 结果
     * @param reqId  responseUrgent 返回的reqId
     */
    void onUrgentResponseResult(boolean result, int reqId);

    /**
     * 接收消息
     * JSON = {"Command":"MsgSend","MsgSend":{"MsgType":2,"MsgItem":{"TopicGuid":"xxx",
     * "SelectedRobot":["xxx"],"TopicRobot":["xxx"],"From":"","TopicFrom":"","Quiet":false,
     * "PushContent":"","PushTitle":"","PushData":{"ua":"{ \"text\" : \"xxx\" }"},"Highlight":false}}}
     * JSON = {"Command": "MsgRecv", "MsgRecv": {"MgType": 2,"TopicItem": {"TopicGuid": "xxx","TopicRobot": "xxx:10",
     * "Robot": [ "xxxx:0" ], "Msg": {"From": "user123:0","TopicFrom": "user123","Content": "{ \"text\" :
     * \"Content\" }","Hightlight": false,"Guid": "","ua": "{ \"text\" : \"xxx\" }"}}}}
     *
     * @param type       消息类型
     * @param content    消息主体
     * @param fromUserId 消息发送者
     */
    void onMessageReceive(String type, String content, String fromUserId);
}
