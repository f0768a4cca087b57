package com.zenrimex.guest_aar;

import android.content.Context;

import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.cloud.conf.JCGuestCallParam;

import java.util.List;
import java.util.Map;

/**
 * 对外提供接口，自定义功能可调用engine层进行操作
 */
public class JCFunction {

    public static JCFunction getInstance() {
        return JCFunctionHolder.INSTANCE;
    }

    /**
     * 应用初始化
     *
     * @param context appcontext
     */
    public void initialize(Context context, String address, String appKey, boolean useZenrimexCallView) {
        // Must run before any other method here. They all read client, guest or mediaDevice from
        // JCManager, which are null until then and again after unInitialize().
        JCManager.getInstance().initialize(context, address, appKey, useZenrimexCallView);
    }

    /**
     * 销毁应用
     *
     */
    public void unInitialize() {
        JCManager.getInstance().uninitialize();
    }

    /**
     * 添加engine层回调
     *
     * @param callBack engine回调
     */
    public void addCustomCallback(JCEngineCallBack callBack) {
        // Null callbacks are ignored rather than stored, so the dispatch loops never meet a null
        // entry.
        if (callBack != null) {
            JCManager.getInstance().addCallback(callBack);
        }
    }

    /**
     * 移除engine回调
     *
     * @param callBack engine回调
     */
    public void removeCustomCallback(JCEngineCallBack callBack) {
        if (callBack != null) {
            JCManager.getInstance().removeCallback(callBack);
        }
    }

    /**
     * Registration has no effect unless initialize() was called with useZenrimexCallView set to
     * true.
     */
    public void addBlackBoxCallback(JCBlackBoxCallBack callBack) {
        if (callBack != null) {
            JCManager.getInstance().addBlackBoxCallback(callBack);
        }
    }

    public void removeBlackBoxCallback(JCBlackBoxCallBack callBack) {
        if (callBack != null) {
            JCManager.getInstance().removeBlackBoxCallback(callBack);
        }
    }

    /**
     * 登录
     *
     * @param userName userId
     * @param password app密码
     * @return true 登录请求成功
     */
    public boolean login(String userName, String password) {
        // The boolean only reports whether the request was issued. The outcome arrives later
        // through onLogin on registered callbacks.
        return JCManager.getInstance().client.login(userName, password);
    }

    /**
     * 注销
     *
     * @return true 登出请求成功
     */
    public boolean logout() {
        return JCManager.getInstance().client.logout();
    }

    /**
     * 登录后呼叫
     *
     * @param param 呼叫参数，为空时使用默认参数
     * @return true 呼叫请求成功
     */
    public boolean call(String queueName, JCGuestCallParam param) {
        // A null param falls back to a default JCGuestCallParam, so callers may pass null.
        if (param == null) {
            param = new JCGuestCallParam();
        }
        // Same as login: true means the request was sent. Progress is reported through
        // onCallStateChanged.
        return JCManager.getInstance().guest.call(queueName, param);
    }

    /**
     * 请求参会人视频
     *
     * @param part         参会人
     * @param pictureSize  请求的视频尺寸
     * @return true 请求成功
     */
    public boolean requestVideo(JCMediaChannelParticipant part, int pictureSize) {
        return JCManager.getInstance().guest.requestVideo(part, pictureSize);
    }

    /**
     * 开启摄像头采集预览数据。停止开启采集数据，需要调用stopVideo(mCanvas);
     *
     * @param renderType 渲染类型
     * @return 渲染类 JCMediaDeviceVideoCanvas，用于控制其render
     */
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        return JCManager.getInstance().mediaDevice.startCameraVideo(renderType);
    }

    /**
     * 开启摄像头进行采集数据，停止开启采集数据，需要调用stopCamera();
     */
    public void startCamera() {
        JCManager.getInstance().mediaDevice.startCamera();
    }

    /**
     * 开启显示参会人视频
     *
     * @param renderId   参会人视频renderId
     * @param renderType 渲染类型
     * @return 渲染类 JCMediaDeviceVideoCanvas，用于控制其render
     */
    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderType) {
        return JCManager.getInstance().mediaDevice.startVideo(renderId, renderType);
    }

    /**
     * 获取参会人列表
     *
     * @return 参会人列表
     */
    public List<JCMediaChannelParticipant> getParticipants() {
        return JCManager.getInstance().guest.getParticipants();
    }

    /**
     * 获取当前登录用户名
     *
     * @return userId
     */
    public String getUserId() {
        return JCManager.getInstance().client.getUserId();
    }

    /**
     * 获取当前摄像头
     *
     * @return 摄像头索引
     */
    public String getCamera() {
        return JCManager.getInstance().mediaDevice.getCamera();
    }

    /**
     * 结束会议
     */
    public void term() {
        JCManager.getInstance().guest.term();
    }

    /**
     * 关闭摄像头
     */
    public void stopCamera() {
        JCManager.getInstance().mediaDevice.stopCamera();
    }

    /**
     * 获取当前共享userID
     *
     * @return userId
     */
    public String getShareUserId() {
        return JCManager.getInstance().guest.getShareUserId();
    }

    public String getShareRenderId() {
        return JCManager.getInstance().guest.getShareRenderId();
    }

    /**
     * 获取本端参会人
     *
     * @return part
     */
    public JCMediaChannelParticipant getSelfParticipant() {
        return JCManager.getInstance().guest.getSelfParticipant();
    }

    /**
     * 开启屏幕共享
     *
     * @param isShare 是否共享
     */
    public void enableScreenShare(boolean isShare) {
        JCManager.getInstance().guest.enableScreenShare(isShare);
    }


    /**
     * 切换摄像头(前后置摄像头)
     */
    public void switchCamera() {
        JCManager.getInstance().mediaDevice.switchCamera();
    }

    /**
     * 开关本端音频
     *
     * @param isEnable 是否开启音频
     * @return true 设置成功
     */
    public boolean enableAudio(boolean isEnable) {
        return JCManager.getInstance().guest.enableAudio(isEnable);
    }

    /**
     * 切换扬声器和听筒
     *
     * @param on 是否使用扬声器
     */
    public void enableSpeaker(boolean on) {
        JCManager.getInstance().mediaDevice.enableSpeaker(on);
    }

    /**
     * 获取当前坐席
     */
    public JCMediaChannelParticipant getAgentParticipant() {
        return JCManager.getInstance().guest.getAgentParticipant();
    }

    /**
     * 请求插队
     *
     * @return true 请求成功
     */
    public boolean requestUrgent() {
        return JCManager.getInstance().guest.requestUrgent();
    }

    /**
     * 获取版本号
     */
    public Map<String, String> getVersion() {
        return JCManager.getInstance().mediaDevice.getVersion();
    }

    /**
     * 获取当前登录状态
     */
    public int getLoginState() {
        return JCManager.getInstance().client.getState();
    }

    /**
     * 设置配置项
     *
     * @param key   配置键
     * @param value 配置值
     */
    public void setConfig(String key, String value) {
        JCManager.getInstance().client.setConfig(key, value);
    }

    /**
     * 查询企业所有队列
     */
    public void queryAllGroups() {
        JCManager.getInstance().guest.queryAllGroups();
    }

    /**
     * 开关本端视频
     *
     * @param enable 是否开启视频
     */
    public void enableVideo(boolean enable) {
        JCManager.getInstance().guest.enableVideo(enable);
    }

    /**
     * 停止显示视频
     */
    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        JCManager.getInstance().mediaDevice.stopVideo(canvas);
    }

    //当ratio被设置但还没呼叫时，在呼叫成功后要立即设置setRatio
    private float mRatio = -1;
    /**
     * Call after joining. It applies a ratio stored before the call, and does nothing while mRatio
     * still holds the -1 "unset" value.
     */
    public void setRatioJoined() {
        if (mRatio != -1) {
            JCManager.getInstance().guest.setRatio(mRatio);
        }
    }

    /**
     * Only stores the value. Nothing is sent until setRatioJoined() runs, and mRatio is never
     * cleared, so a later call reuses the last ratio.
     */
    public void setRatioBeforeCall(float ratio) {
        mRatio = ratio;
    }

    public boolean isCameraOn() {
        return JCManager.getInstance().mediaDevice.isCameraOpen();
    }

    public int getCallState() {
        return JCManager.getInstance().guest.getCallState();
    }


    /**
     * Initialization-on-demand holder: the single instance is built on the first getInstance()
     * call, and class loading keeps that thread-safe without locks.
     */
    private final static class JCFunctionHolder {
        private final static JCFunction INSTANCE = new JCFunction();
    }


}
