package com.zenrimex.cloud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Process-wide agent object. create() builds the single instance, and destroy() releases it later
 * on the client thread.
 */
public abstract class JCAgent {
    static final String TAG = "JCAgent";

    /**
     * These annotations list no values. They only mark which group of int constants below a
     * parameter or return value belongs to, and nothing checks the int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallStateChangeType {
    }

    /**
     * 表示新电话呼入
     */
    public static final int CHANGE_TYPE_INCOMING = 0;
    /**
     * 表示电话建立，开始通话
     */
    public static final int CHANGE_TYPE_TALKING = 1;
    /**
     * 表示电话挂断
     */
    public static final int CHANGE_TYPE_TERMED = 2;

    /**
     * Codes 0 to 6 describe how a call ended. Codes 97 to 100 are failure codes shared with
     * CheckoutReason and with ClientReason in JCClient.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallTermReason {
    }

    /**
     * 无效
     */
    public static final int TERM_REASON_NONE = 0;
    /**
     * 有一方主动离开
     */
    public static final int TERM_REASON_QUIT = 1;
    /**
     * 多方会话已经结束
     */
    public static final int TERM_REASON_OVER = 2;
    /**
     * 自己掉线
     */
    public static final int TERM_REASON_OFFLINE = 3;
    /**
     * 对方取消
     */
    public static final int TERM_REASON_INCOMING_CANCEL = 4;
    /**
     * 来电超时未接听
     */
    public static final int TERM_REASON_INCOMING_TIMEOUT = 5;
    /**
     * 呼叫超时无响应
     */
    public static final int TERM_REASON_TIME_OUT = 6;

    /**
     * 入参有误
     */
    public static final int TERM_REASON_INVALID_PARAM = 97;
    /**
     * sdk执行接口失败，调用底层业务接口未返回成功
     */
    public static final int TERM_REASON_CALL_FUNCATION_ERROR = 98;
    /**
     * 未登录,或已被踢下线
     */
    public static final int TERM_REASON_NOT_LOGINED = 99;
    /**
     * 其它未定义错误
     */
    public static final int TERM_REASON_OTHER = 100;

    /**
     * Returned by getCallState and passed as the mode of onCallStateChanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallState {
    }

    /**
     * 表示当前没有通话
     */
    public static final int CALL_STATE_IDLE = 0;
    /**
     * 有来电处于振铃状态，可以调用answer()接听电话
     */
    public static final int CALL_STATE_INCOMING = 1;
    /**
     * 正在通话
     */
    public static final int CALL_STATE_TALKING = 2;

    /**
     * Values 1 and 2 mark a checkin or checkout still in progress. 3 means checked in and 0 means
     * not checked in. The outcome arrives in onCheckin or onCheckout.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperatorState {
    }

    /**
     * 表示当前坐席还未签入队列
     */
    public static final int OPERATOR_IDLE = 0;
    /**
     * 表示当前坐席正在签入队列
     */
    public static final int OPERATOR_CHECKING_IN = 1;
    /**
     * 表示当前坐席正在签出队列
     */
    public static final int OPERATOR_CHECKING_OUT = 2;
    /**
     * 表示坐席当前已经签入队列
     */
    public static final int OPERATOR_CHECKED_IN = 3;

    /**
     * Role passed to checkin. It decides what the agent may handle during a call.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoleType {
    }


    public static final int ROLE_JUNIOR = 0;
    public static final int ROLE_SENIOR = 1;
    public static final int ROLE_EXPERT = 2;
    public static final int ROLE_MONITOR = 3;
    public static final int ROLE_ADMINISTRATOR = 4;
    public static final int ROLE_MANAGER = 5;
    public static final int ROLE_VIP = 6;
    public static final int ROLE_SPECIFIC = 7;
    public static final int ROLE_GENERAL = 8;
    /**
     * A bound, not a role: 9 equals the count of roles 0 to 8. ROLE_UNKNOWN (-1) lies outside that
     * range.
     */
    public static final int ROLE_MAX = 9;
    /**
     * 未设置的角色
     */
    public static final int ROLE_UNKNOWN = -1;

    /**
     * Reason passed to onCheckout. Codes 97 to 100 match the failure codes in CallTermReason.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckoutReason {
    }

    /**
     * 默认值,非通话期间
     */
    public static final int AGENT_CHENCK_OUT_REASON_NONE = 0;
    /**
     * 表示坐席请求签出后，由于不是组内最后一个在线的坐席而被拒绝签出
     */
    public static final int AGENT_CHENCK_OUT_REASON_LAST_ONLINE_OPERATOR = 1;
    /**
     * 表示坐席正在通话，或坐席已经离线
     */
    public static final int AGENT_CHENCK_OUT_REASON_OFFLINE = 2;
    /**
     * 入参有误
     */
    public static final int AGENT_CHENCK_OUT_REASON_INVALID_PARAM = 97;
    /**
     * sdk执行接口失败，调用底层业务接口未返回成功
     */
    public static final int AGENT_CHENCK_OUT_REASON_CALL_FUNCATION_ERROR = 98;
    /**
     * 未登录,或已被踢下线
     */
    public static final int AGENT_CHENCK_OUT_REASON_NOT_LOGINED = 99;
    /**
     * 其它未定义错误
     */
    public static final int AGENT_CHENCK_OUT_REASON_OTHER = 100;

    /**
     * Used by transferCall: 0 transfers to a group and 1 to a single agent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransferType {

    }

    /**
     * 转接到组
     */
    public static final int TRANSFER_GROUP = 0;
    /**
     * 转接到坐席
     */
    public static final int TRANSFER_STUFF = 1;

    /**
     * 坐席participant角色
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AgentPartRole{}
    /**
     * 无法参与
     */
    public static final int AGENT_PART_ROLE_GUEST = 1 << 7;
    /**
     * 可参与
     */
    public static final int AGENT_PART_ROLE_AGENT = 1 << 6;

    /**
     * Type argument of insertStorageRecord.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JCAgentStorageFileType {

    }

    public static final int JCAgentStorageFileTypeVideo = 0;
    public static final int JCAgentStorageFileTypeAudio = 1;
    public static final int JCAgentStorageFileTypePicture = 2;
    public static final int JCAgentStorageFileTypeDocument = 3;
    public static final int JCAgentStorageFileTypeOther = 4;
    /**
     * A bound, not a type: 5 equals the count of types 0 to 4.
     */
    public static final int JCAgentStorageFileTypeMax = 5;

    /**
     * 摧毁obj
     */
    protected abstract void destroyObj();

    /**
     * 创建agent对象
     *
     * @param client 别名
     * @param mediaDevice 构造所需的对象
     * @param cb     回调接口
     * @return agent对象
     */
    public static synchronized JCAgent create(final JCClient client,
                                 final JCMediaDevice mediaDevice,
                                 final JCAgentCallback cb) {
        // A teardown that destroy() left pending runs first, so it never destroys the new instance.
        sTeardown.runPending();
        // Only one agent exists. A second create returns the existing instance and drops the
        // client, mediaDevice and cb given here, so that cb is not registered by this call.
        if (sAgent != null) {
            JCLog.error(TAG, "sAgent has exist");
            return sAgent;
        }

        sAgent = new JCAgentImpl(client, mediaDevice, cb);

        return sAgent;
    }

    /**
     * 摧毁agent对象
     */
    public static synchronized void destroy() {
        // Teardown runs later on the client thread, or in the next create() if that comes first.
        sTeardown.post(new Runnable() {
            public void run() {
                if (sAgent != null) {
                    // destroyObj runs first. Clearing sAgent afterwards lets the next create()
                    // build a new agent.
                    sAgent.destroyObj();
                    sAgent = null;
                }
            }
        });
    }

    /**
     * Set only by create() and cleared only by the task that destroy() posts.
     */
    private static JCAgent sAgent = null;

    /**
     * The teardown the last destroy() posted, until it runs.
     */
    private static final JCTeardown sTeardown = new JCTeardown();

    /**
     * 添加回调监听器
     * 支持多个监听器，同一个监听器重复添加不会生效
     *
     * @param cb
     */
    protected abstract void addCallback(final JCAgentCallback cb);

    /**
     * 删除监听器
     *
     * @param cb
     */
    protected abstract void removeCallback(final JCAgentCallback cb);

    /**
     * 坐席签入，
     * 只有签入成功后，才可以进行其它相关操作
     * 需要指定一个角色，坐席接听过程中，该角色具备相应的处理权限
     * 调用该接口后，需要返回结果判定签入是否成功。
     *
     * @param selectedGroup 所选择的坐席组id
     * @param role          指定的坐席角色
     * @return 是否开始执行签入操作
     */
    public abstract boolean checkin(final String selectedGroup, @RoleType final int role);

    /**
     * 坐席签入，
     * extraStr 坐席的额外信息，可以根据业务的需要处理
     * 只有签入成功后，才可以进行其它相关操作
     * 需要指定一个角色，坐席接听过程中，该角色具备相应的处理权限
     * 调用该接口后，需要返回结果判定签入是否成功。
     *
     * @param selectedGroup 所选择的坐席组id
     * @param extraStr      坐席的额外信息
     * @param role          指定的坐席角色
     * @return 是否开始执行签入操作
     */
    public abstract boolean checkin(final String selectedGroup, final String extraStr, @RoleType final int role);

    /**
     * 坐席签出
     * 调用该接口后，需要返回结果判定签出是否成功。
     *
     * @return 是否开始执行签出操作
     */
    public abstract boolean checkout();

    /**
     * 检查结果
     *
     * @param result 结果
     * @param data   结果数据
     * @return 是否成功
     */
    public abstract boolean checkResult(boolean result, String data);

    /**
     * 应用暂时状态设置, 比如忙时可开启(WILBoxJson::StateItem::StateSendNotify没关闭的情况下)
     *
     * @param state 状态
     * @return 是否成功
     */
    public abstract int applyStatePause(boolean state);

    /**
     * 获取暂时状态设置, 比如忙时可开启
     *
     * @return 状态
     */
    public abstract boolean isPause();

    /**
     * 接听电话
     * JCAgentCallback.onCallStateChanged:{@link JCAgentCallback#onCallStateChanged(int, JCMediaChannelParticipant, int)}
     *
     * @return 是否成功
     */
    public abstract boolean answer();

    /**
     * 通话过程或振铃过程中坐席挂掉电话
     * JCAgentCallback.onCallStateChanged:{@link JCAgentCallback#onCallStateChanged(int, JCMediaChannelParticipant, int)}
     *
     * @return 是否成功
     */
    public abstract boolean term();

    /**
     * 开关语音上传
     *
     * @param enable 是否上传语音
     * @return 是否成功
     */
    public abstract boolean enableAudio(boolean enable);

    /**
     * 通话过程中坐席新增视频通话
     *
     * @return 是否成功
     */
    public abstract boolean enableVideo(boolean enable);

    /**
     * 开始屏幕共享
     *
     * @return 是否成功
     */
    public abstract boolean enableScreenShare(boolean enable);

    /**
     * 获取需要呼叫坐席的实体
     *
     * @return regInfo
     */
    public abstract JCMediaChannelParticipant getGuestParticipant();

    /**
     * 获取坐席自身实体
     *
     * @return regInfo
     */
    public abstract JCMediaChannelParticipant getSelfParticipant();

    /**
     * 获取通话状态
     *
     * @return
     */
    @CallState
    public abstract int getCallState();

    /**
     * 获取坐席状态
     *
     * @return
     */
    @OperatorState
    public abstract int getOperatorState();

    /**
     * 查询可用的坐席（判断坐席是否在线）
     * JCAgentCallback.OnQueryAvailableAgentsListResult:{@link JCAgentCallback#OnQueryAvailableAgentsListResult(int, boolean, List)}
     *
     * @param groupName 分组名称
     * @return
     */
    public abstract int queryAvailableAgents(String groupName);

    /**
     * 转接
     *
     * @param transferType 转接类型【0为转组，1为转坐席】
     * @param target       目标
     * @return 是否调用成功
     */
    public abstract int transferCall(@TransferType int transferType, String target);

    /**
     * 增加成员到通话中
     *
     * @param user 被邀请人的userId
     * @return
     */
    public abstract boolean inviteMember(String user);

    /**
     * 外线(访客）语音静音/视频静音
     *
     * @return true
     */
    public abstract boolean mute(boolean video, boolean mute);

    /**
     * 设置视频分屏方案
     *
     * @param param 参数
     * @return 是否成功
     */
    public abstract boolean setScreenMode(JCMediaChannel.JCConfMergeModeParam param);

    /**
     * 设置视频画面比例
     *
     * @param value
     * @return
     */
    public abstract boolean setRatio(float value);

    /**
     * 请求参会人视频
     *
     * @param pictureSize 请求的视频尺寸
     * @return boolean 是否设置成功
     */
    public abstract boolean requestVideo(JCMediaChannelParticipant participant, int pictureSize);

    /**
     * 获得所有的坐席组信息
     * J {@link JCAgentCallback#onGetAllGroups(boolean, List)}
     *
     * @return boolean 是否调用成功
     */
    public abstract boolean queryAllGroups();

    /**
     * 单呼转会议时 修改质量
     *
     * @param size ：320,640，1280
     */
    public abstract void setRquestSize(final int size);

    /**
     * 单呼转会议时 返回之前选择的质量
     *
     * @return ：320,640，1280
     */
    public abstract int getRequestSize();

    /**
     * 插入录屏或录音文件
     *
     * @param AudioRecordName DocumentName VideoRecordName
     * @param type            文件类型
     * @param fileSize        大小
     * @param duration        时长
     * @return 是否成功
     */
    public abstract boolean insertStorageRecord(final String AudioRecordName, @JCAgentStorageFileType final int type,
                                                final int fileSize, final int duration);

    /**
     * 紧急呼叫, 给主管坐席助手发主动协助请求
     * 如果 @return == false 则 @param int = JCCallAgentI *Reason
     * 坐席 -> 主管 RESULT {
     * JSON = {"Command":"MsgSend","MsgSend":{"MsgType":1,
     * "MsgItem":{
     * "Robot":"abc1",
     * "Cmd":"UrgentRequest",
     * "Msg":"",
     * "MsgTransID":"tansid1"
     * "UrgentRequest":{
     * "Agent":"账号",
     * "AgentDisplayName":"显示名",
     * "AgentGroup":"分组",
     * "ServiceType":"服务类型",
     * }}}}
     * }
     * 主管 -> 坐席 REQUEST {
     * JSON = {"Command":"MsgRecv","MsgRecv":{
     * "MgType":1,
     * "MsgItem":{"Robot":"abc1",
     * "Cmd":"UrgentRequest",
     * "Msg":"",
     * "MsgTransID":"transid1",
     * "UrgentRequest":{
     * "Agent":"账号",
     * "AgentDisplayName":"显示名",
     * "AgentGroup":"分组",
     * "ServiceType":"服务类型",
     * "Manager":"管理者账号",
     * }}}}
     * }
     *
     * @param toManager 管理者账号
     * @param desc      紧急呼叫时坐席描述
     * @return 是否调用成功
     */
    public abstract boolean sendMessage(String toManager, String desc);

    /**
     * 紧急呼叫的响应
     * 主管助手对坐席助手发的 紧急响应 消息进行回复
     * 如果 @return == false 则 @param int = JCCallAgentI *Reason
     * 主管 -> 坐席 RESULT {
     * JSON = {"Command":"MsgSend","MsgSend":{"MsgType":1,
     * "MsgItem":{
     * "Robot":"abc1",
     * "Cmd":"UrgentRespond",
     * "Msg":"",
     * "MsgTransID":"transid2"
     * "UrgentRespond":{
     * "Manager":"管理者账号",
     * "Agent":"账号",
     * "agreeFlag"：是否同意"同意 true ／不同意 false"
     * }}}}
     * }
     * 坐席 -> 主管 RESULT {
     * JSON = {"Command":"MsgRecv","MsgRecv":{
     * "MgType":1,
     * "MsgItem":{"Robot":"abc1",
     * "Cmd":"UrgentRespond",
     * "Msg":"",
     * "MsgTransID":"",
     * "UrgentRespond":{
     * "Manager":"管理者账号",
     * "Agent":"账号",
     * "agreeFlag"："同意 true ／不同意 false"
     * }}}}
     * }
     *
     * @param msgTransId msgTransID
     * @param agent      坐席账号
     * @param agreeFlag  是否同意"同意 true / 不同意 false"
     * @return int值 JCCallAgentUrgentRespondResult*
     */
    public abstract int responseUrgent(String msgTransId, String agent, boolean agreeFlag);

    /**
     * 录制 / 直播 这个接口支持组合设置，指定的位序上有指定了参会成员，则优先录制对应成员的数据
     *
     * @param start 开始/停止
     * @param param 参数
     * @return 是否成功
     */
    public abstract boolean enableLocalRecord(boolean start, JCMediaChannel.RecordLocalParams param);

    /**
     * 云端录制(云端录制不支持组合设置，只保存要么是纯音频,要么是原始画面，但可以保存所有参会人的原始数据流)
     *
     * @param start 开始/停止
     * @param param 参数
     * @return 是否成功
     */
    public abstract boolean enableRemoteRecord(boolean start, JCMediaChannel.RecordRemoteParams param);

    /**
     * 获取成员
     *
     * @return
     */

    public abstract List<JCMediaChannelParticipant> getParticipants();

    /**
     * enterprise历史sdk拼装反馈的参数json字符串，此接口只是给开发人员端上面用户分析反馈使用，此信息不是每个人云对接情况都适用的，如果有存在新的冲突，拼装新的即可
     *
     * @return
     */
    public abstract String getExtraStr();

    /**
     * 获取序列号
     *
     * @return
     */
    public abstract String getSerialNumber();

    /**
     * 音频级别
     *
     * @return 音频
     */
    public abstract int getMicLevel();

    /**
     * 扬声器音量
     *
     * @return 扬声器
     */
    public abstract int getSpkLevel();

    /**
     * 获取share user Id
     *
     * @return 名称
     */
    public abstract String getShareUserId();

    /**
     * 获取share render Id
     *
     * @return 名称
     */
    public abstract String getShareRenderId();

    /**
     * 获取统计信息
     *
     * @return 统计信息
     */
    public abstract String getStatistics();

    /**
     * 对对方发送消息，用此接口，优点可以点对点，不需要订阅，也可以通过pushData接口屏蔽不想要接受到的人的消息
     *
     * @param dstNo   对方的标识
     * @param ua      自定义头部，json格式，自定义即可
     * @param content 消息内容
     * @return 是否成功
     */
    public abstract boolean sendMessage(String dstNo, String ua, String content);

}
