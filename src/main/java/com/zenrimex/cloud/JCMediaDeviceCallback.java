package com.zenrimex.cloud;

import java.nio.ByteBuffer;

/**
 * Receives media device events. The id parameters name the video source or render the event
 * concerns, the same ids passed to startVideo and returned by getVideoSource.
 */
public interface JCMediaDeviceCallback {

    // //////////////////媒体 事件////////////////////////

    /**
     * 音频输出情况改变
     *
     * @param useSpeaker 音频开关是否从听筒变为外放模式
     */
    void onAudioOutputTypeChange(boolean useSpeaker);

    /**
     * ZMF内部摄像头发生改变
     */
    void onCameraUpdate();


    // //////////////////视频事件事件////////////////////

    /**
     * 视频开始
     *
     * @param id 视频 id
     */
    void onRenderStart(String id);

    /**
     * 接受到视频数据
     *
     * @param id 视频 id
     */
    void onRenderReceived(String id);


    /**
     * 视频错误
     *
     * @param id 视频 id
     */
    void onVideoError(String id);

    /**
     * 获取到已渲染的视频的data数据
     */
    void onRenderCallback(String renderId, int sourceType, int angle, int mirror, int width, int height, ByteBuffer buf, int timeStamp);

    /**
     * 获取到采集的视频的data数据
     */
    void onInputCallback(String inputId, int sampleRateHz, int channels, ByteBuffer byteBuffer, int playDelayMs, int recDelayMs, int clockDrift);

    /**
     * 截屏完成回调
     *
     * @param filePath 截屏保存的文件路径
     * @param width    截屏宽度
     * @param height   截屏高度
     */
    void onSnapshotComplete(String filePath, int width, int height);
}
