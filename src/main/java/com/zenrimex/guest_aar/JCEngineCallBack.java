/*
 * Serves as the base for engine event listeners, covering call state, queueing, members, messages,
 * groups, login, media devices, rendering and storage. Only onCallStateChanged is abstract. Every
 * other method has an empty body, so a subclass overrides just the events it handles, as
 * CallActivity does for call state, queue count, urgent result and property changes. The rendering
 * and audio input callbacks pass raw frame data in ByteBuffers together with their size, timing
 * and format arguments.
 */
package com.zenrimex.guest_aar;

import com.zenrimex.cloud.JCCallCenterItem;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCStorageItem;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class JCEngineCallBack {
    // *************通话*************
    public abstract void onCallStateChanged(int status, int reason);

    /**
     * 排队情况
     */
    public void onCallQueueCount(int position, int waitTime) {

    }

    public void onNewMemberJoin(JCMediaChannelParticipant partp) {

    }

    public void onMemberUpdate(JCMediaChannelParticipant partp, JCMediaChannelParticipant.ChangeParam changeFlag) {

    }

    /**
     * CallActivity overrides this to lock the urgent button on success and re-enable it on
     * failure.
     */
    public void onUrgentResult(boolean success) {

    }

    public void onCheckVerifyResult(boolean isPass, String error) {

    }

    public void onMemberLeave(JCMediaChannelParticipant partp) {

    }

    /**
     * CallActivity reacts here by reading the current share user and share render id from the
     * guest object.
     */
    public void onCallPropertyChange(JCMediaChannel.PropChangeParam param) {

    }

    public void onMessageReceive(String type, String message, String fromUserId) {

    }

    /********************群组*******************/
    /**
     * 获取群组列表返回
     */
    public void onGetAllGroups(boolean success, List<JCCallCenterItem.JCCallCenterGroupItem> list) {

    }

    // ****************Admin engine***********
    public void onLogin(final boolean success, final int code) {
    }

    /**
     * 签出
     */
    public void onLogout(final int code) {
    }

    /********************media*******************/
    public void onClientStateChange(final int state, final int prev) {

    }

    /**
     * cameraStatusListener
     */
    public void onCameraUpdate() {

    }

    /**
     * 输出设备变化
     */
    public void onAudioOutputTypeChange(boolean speaker) {
    }

    public void onRenderReceived(String renderId) {
    }

    public void onRenderStart(String renderId) {
    }

    // 渲染相关回调
    public void onRenderCallback(String renderId, int sourceType, int angle, int mirror, int width, int height, ByteBuffer buf, int timeStamp) {
    }

    /**
     * Receives input audio samples together with the rate, channel count and delay figures; the
     * default does nothing.
     */
    public void onInputCallback(String inputId, int sampleRateHz, int channels, ByteBuffer byteBuffer, int playDelayMS, int recDelayMS, int clockDrift) {
    }

    // storage 文件有更新
    public void onFileUpdate(JCStorageItem item) {
    }

    public void onFileResult(JCStorageItem item) {
    }
}
