package com.zenrimex.cloud;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Process-wide client object, and the one JCAgent.create takes. create() builds it once, and
 * destroy() releases it later on the client thread.
 */
public abstract class JCClient {
    /**
     * Values returned by getState and passed to onClientStateChange.
     */
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;
    static final String TAG = "JCClient";
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientState {
    }

    /**
     * Codes 97 to 100 are the same failure codes used by CallTermReason and CheckoutReason in
     * JCAgent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientReason {
    }

    /**
     * 无效
     */
    public static final int REASON_NONE = 0;
    /**
     * SDK未初始化
     */
    public static final int REASON_SDK_NOT_INIT = 1;
    /**
     * 当前状态不能登录（已经在登录中或者已经登录）
     */
    public static final int REASON_STATE_CANNOT_LOGIN = 2;
    /**
     * 超时
     */
    public static final int REASON_TIMEOUT = 3;
    /**
     * 网络错误
     */
    public static final int REASON_NETWORK = 4;
    /**
     * AppKey错误
     */
    public static final int REASON_APPKEY = 5;
    /**
     * 用户名或者密码错误
     */
    public static final int REASON_AUTH = 6;
    /**
     * 用户不存在
     */
    public static final int REASON_NOUSER = 7;
    /**
     * 服务器主动终止，自行登出
     */
    public static final int REASON_SERVER_LOGOUT = 8;
    /**
     * 入参有误
     */
    public static final int REASON_INVALID_PARAM = 97;
    /**
     * sdk执行接口失败，调用底层业务接口未返回成功
     */
    public static final int REASON_CALL_FUNCTION_ERROR = 98;
    /**
     * 未登录,或已被踢下线
     */
    public static final int REASON_NOT_LOGINED = 99;
    /**
     * 其它未定义错误
     */
    public static final int REASON_OTHER = 100;

    /**
     * Keys accepted by setConfig and getConfig.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigKey {
    }

    /**
     * 设备id
     */
    public static final String CONFIG_KEY_DEVICE_ID = "config_key_device_id";
    /**
     * 网络请求地址,包括http地址，或者https地址
     */
    public static final String CONFIG_KEY_SERVER_ADDRESS = "config_key_server_address";
    /**
     * http请求代理服务器地址
     */
    public static final String CONFIG_KEY_HTTPS_PROXY = "config_key_https_proxy";

    /**
     * Keys for the extra map of create(). For CREATE_EXTRA_IS_NEED_LOAD_LIBRARY, the value "0"
     * selects loading and any other value skips it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateExtra {
    }

    /**
     * SDK日志存储路径
     */
    public static final String CREATE_EXTRA_SDK_LOG_DIR = "create_extra_sdk_log_dir";
    /**
     * SDK 配置、基础信息配置文件存储路径
     */
    public static final String CREATE_EXTRA_SDK_INFO_DIR = "create_extra_sdk_info_dir";
    /**
     * 是否《jcsdk.so》《avutil-55.dll》由客户端进行加载，默认false【加载】，0-加载，其他参数-不加载
     */
    public static final String CREATE_EXTRA_IS_NEED_LOAD_LIBRARY = "create_extra_is_need_load_Library";




    /**
     * Set only by create() and cleared only by the task that destroy() posts.
     */
    private static JCClient sClient = null;

    /**
     * The teardown the last destroy() posted, until it runs.
     */
    private static final JCTeardown sTeardown = new JCTeardown();

    /**
     * 创建client对象
     *
     * @param context 上下文
     * @param appKey  用户key
     * @param cb      回调接口
     */
    public static synchronized JCClient create(final Context context, final String appKey, JCClientCallback cb,
                                  final Map<String, String> extra) {
        // A teardown that destroy() left pending runs first, so it never destroys the new instance.
        sTeardown.runPending();
        // A second create returns the existing client and ignores the context, appKey, cb and
        // extra given here. setAppkey changes the key afterwards.
        if (sClient != null) {
            JCLog.error(TAG, "sClient has exist");
            return sClient;
        }

        sClient = new JCClientImpl(context, appKey, cb, extra);

        return sClient;
    }

    /**
     * 摧毁client对象
     */
    public static synchronized void destroy() {
        // Teardown runs later on the client thread, or in the next create() if that comes first.
        sTeardown.post(new Runnable() {
            @Override
            public void run() {
                if (sClient != null) {
                    sClient.destroyObj();
                    sClient = null;
                }
            }
        });
    }

    protected abstract void destroyObj();

    protected abstract void addCallback(JCClientCallback cb);

    protected abstract void removeCallback(JCClientCallback cb);

    protected abstract Context getContext();

    /**
     * 更新appKey，解决当证书不合法的时候
     */
    public abstract void setAppkey(String appkey);

    /**
     * 登录接口
     *
     * @param username 用户名
     * @param token    server 侧生成的token
     */
    public abstract boolean login(String username, String token);

    /**
     * 登录接口
     *
     * @param username 用户名
     * @param token    server 侧生成的token
     * @param param    登录参数
     */
    public abstract boolean login(String username, String token, JCClientLoginParam param);

    /**
     * 登出接口
     */
    public abstract boolean logout();

    /**
     * 获取当前用户是否已经登录
     *
     * @return @JCClientState 返回当前客户端状态
     */
    public abstract @ClientState
    int getState();

    /**
     * 获取用户名
     */
    public abstract String getUserId();

    /**
     * 获取当前用户的显示名
     *
     * @return 名称
     */
    public abstract String getDisplayName();

    /**
     * 设置当前用户的显示名
     *
     * @param displayName 名称
     */
    public abstract void setDisplayName(String displayName);

    /**
     * 设置是否处于前台
     * 业务需要注意：
     * 此处变化的时候，请提交一次mark，参考JCNetworkManager#setMark
     *
     * @param fg
     */
    public abstract void setForeground(boolean fg);

    /**
     * 发送在线消息
     *
     * @param message 消息内容
     * @param userId  接收者
     * @return 对消息发送的结果反馈
     */
    public abstract int sendOnlineMessage(final String message, final String userId);

    /**
     * 更新client配置信息
     *
     * @param key   配置项名字
     * @param value 配置值
     * @return 是否成功
     */
    public abstract boolean setConfig(String key, String value);

    /**
     * 获取client配置信息
     *
     * @param key 配置项名字
     * @return 返回值
     */
    public abstract String getConfig(String key);
}
