/*
 * Shows a guest's call screen: first a waiting view with an elapsed-time counter and a queue
 * position, then a calling view with video canvases once the call connects. Engine events arrive
 * through a JCEngineCallBack that is registered in onCreate and removed in onDestroy. The talking
 * state cancels the timer, resets CanvasManager and builds the self and agent canvases.
 * CanvasManager keeps the canvas list and the large index, and calls refreshVideo so that
 * updateLargeAndSmallCanvas rebuilds both containers. A remote screen share takes over the large
 * container and moves every participant into the small strip; when it stops, the participant last
 * shown large is restored.
 */
package com.zenrimex.guest_aar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrimex.cloud.JCGuest;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;

import java.util.Timer;
import java.util.TimerTask;

public class CallActivity extends Activity {

    private ImageView mBtnOpenOrCloseMic;
    private ImageView mBtnShareScreen;

    private FrameLayout mContainerWaiting;
    private RelativeLayout mContainerCalling;

    private LinearLayout mContainerSmallCanvas;
    private FrameLayout mContainerLargeCanvas;

    private TextView mStatusTextView;
    private TextView mStatusUrgent;
    private TextView mTimeCountTextView;
    private TextView mQueryCountTextView;

    private LinearLayout mTermButton;
    private Button mRequestUrgentButton;

    private LinearLayout mLlWait, mLlUrgent;

    /**
     * The timer and its task are created together in startTimeCount and both cleared by
     * cancelTimer, so a non-null value means the waiting counter is running.
     */
    private Timer mTimer;
    private TimerTask mTask;
    final int WHAT = 101;
    /**
     * Seconds spent waiting, advanced once per timer tick on the main thread.
     */
    private int mTimeCountSeconds = 0;
    /**
     * True until the talking state arrives; it decides whether an ended call shows a failure
     * dialog or just finishes.
     */
    private boolean isWaiting = true;
    /**
     * Mirrors the last microphone state the engine accepted, not the last button press.
     */
    private boolean mIsOpenVoice = true;
    private boolean requestUrgentButtonFlag = false; //申请加急按钮状态
    /**
     * Null whenever no remote screen share is on screen. updateLargeAndSmallCanvas checks it to
     * decide whether the large container may be cleared.
     */
    private JCMediaDeviceVideoCanvas mScreenShareCanvas;
    /**
     * The participant last placed in the large container. It survives a screen share so that
     * stopScreenShare can put the same one back.
     */
    private JCMediaChannelParticipant mLargeParticipant;
    private JCEngineCallBack callBack = new JCEngineCallBack() {


        @Override
        public void onCallStateChanged(int state, int code) {
            switch (state) {
                // The steps run in a fixed order. CanvasManager.init must come before initVideo,
                // because init drops the old canvas list and addCanvas then starts a new one; the
                // calling view is shown only after its canvases exist.
                case JCGuest.CHANGE_TYPE_TALKING: //通话连接中
                    JCManager.getInstance().mediaDevice.enableSpeaker(true);
                    isWaiting = false;
                    cancelTimer();
                    mContainerWaiting.setVisibility(View.GONE);
                    CanvasManager.getInstance().init(mCanvasListener);
                    initVideo();
                    mContainerCalling.setVisibility(View.VISIBLE);
                    break;
                case JCGuest.CHANGE_TYPE_TERMED: //通话结束
                    // isWaiting turns false only once talking. An end that comes before connecting
                    // asks the user to confirm the failure before finishing.
                    if (isWaiting) {
                        new AlertDialog.Builder(CallActivity.this).setMessage(getString(R.string.call_fail)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
                    } else {
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onCallQueueCount(int position, int waitTime) {
            // Called with each queue update; it reveals the wait and urgent rows and the urgent
            // button, which stay hidden until the first update.
            super.onCallQueueCount(position, waitTime);
            mLlWait.setVisibility(View.VISIBLE);
            mLlUrgent.setVisibility(View.VISIBLE);
            // Shows the queue position; the wait time is not displayed.
            mQueryCountTextView.setText(String.valueOf(position));
            mRequestUrgentButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUrgentResult(boolean success) {
            super.onUrgentResult(success);
            // On acceptance the queue count is forced to "0", the button is disabled and selected,
            // and the flag is set so that onRequestUrgent ignores later taps. On rejection the
            // button becomes usable again.
            if (success) {//请求接受
                mStatusTextView.setText(getString(R.string.request_urgent));
                Toast.makeText(CallActivity.this, R.string.request_urgent_text_success,Toast.LENGTH_SHORT).show();
                mQueryCountTextView.setText("0");
                mStatusUrgent.setText(getString(R.string.request_urgent_success));
                mRequestUrgentButton.setEnabled(false);//设置：不可用
                mRequestUrgentButton.setSelected(true);
                requestUrgentButtonFlag = true;
            } else {
                Toast.makeText(CallActivity.this, R.string.request_urgent_text_failed,Toast.LENGTH_SHORT).show();
                mRequestUrgentButton.setEnabled(true);
                mRequestUrgentButton.setSelected(false);
                mStatusUrgent.setText(getString(R.string.request_urgent));
                requestUrgentButtonFlag = false;
            }

        }

        @Override
        public void onCallPropertyChange(JCMediaChannel.PropChangeParam param) {
            // Sharing started by this client is ignored. For another user's share, a non-empty
            // render id means show it and an empty one means stop it; for example, when a remote
            // share ends, the render id empties and onScreenShare(false) runs.
            super.onCallPropertyChange(param);
            if (!TextUtils.equals(JCManager.getInstance().client.getUserId(), JCManager.getInstance().guest.getShareUserId())) {
                onScreenShare(!TextUtils.isEmpty(JCManager.getInstance().guest.getShareRenderId()));
            }
        }
    };

    /**
     * 画布重新排序逻辑后listener
     */
    CanvasManager.CanvasListener mCanvasListener = new CanvasManager.CanvasListener() {
        @Override
        public void refreshVideo() {
            updateLargeAndSmallCanvas();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views. The callback is added
        // last, so that events never reach views that are still null.
        setContentView(R.layout.activity_call);
        initView();
        JCManager.getInstance().addCallback(callBack);
    }

    @Override
    protected void onDestroy() {
        // The callback is unregistered before its reference is dropped, so the engine can no
        // longer call into this finished activity.
        cancelTimer();
        JCManager.getInstance().removeCallback(callBack);
        callBack = null;
        super.onDestroy();
    }

    private void initVideo() {
        // The self camera renders full screen and is marked as a media overlay so it draws above
        // the agent's surface. The agent starts as the large canvas, and the list is then drawn.
        JCMediaChannelParticipant agent = JCManager.getInstance().guest.getAgentParticipant();
        JCMediaDeviceVideoCanvas selfCanvas = JCManager.getInstance().mediaDevice.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
        selfCanvas.getVideoView().setZOrderMediaOverlay(true);
        CanvasManager.getInstance().addCanvas(JCManager.getInstance().guest.getSelfParticipant(), this, selfCanvas);
        JCMediaDeviceVideoCanvas agentCanvas = JCManager.getInstance().mediaDevice.startVideo(agent.getRenderId(), JCMediaDevice.RENDER_FULL_CONTENT);
        CanvasManager.getInstance().addCanvas(agent, this, agentCanvas);
        // 设置大画布
        CanvasManager.getInstance().setCurrentLargePosition(agent, false);
        updateLargeAndSmallCanvas();
    }

    /**
     * 切换屏幕共享显示
     *
     * @param isShareScreen
     */
    private void onScreenShare(boolean isShareScreen) {
        // Double-tap enlarging is switched off for as long as a share is shown, because a position
        // of -1 has no list entry to compare against.
        CanvasManager.getInstance().setCanShowlarge(!isShareScreen);
        if (isShareScreen) {
            // A share already shown is stopped first, so a further property change replaces it
            // instead of stacking a second one.
            if (mScreenShareCanvas != null) {
                stopScreenShare();
            }
            // A large position of -1 makes getLargeCanvas return null, so the refresh moves every
            // participant into the small strip before the share view is inserted.
            CanvasManager.getInstance().setCurrentLargePosition(null, true);
            updateLargeAndSmallCanvas();
            mScreenShareCanvas = JCManager.getInstance().mediaDevice.startVideo(JCManager.getInstance().guest.getShareRenderId(), JCMediaDevice.RENDER_FULL_CONTENT);
            mScreenShareCanvas.getVideoView().setZOrderOnTop(false);
            mScreenShareCanvas.getVideoView().setZOrderMediaOverlay(false);
            // Index 0 puts the share surface beneath anything else in the large container, and the
            // cleared z-order flags keep it behind the small overlays.
            mContainerLargeCanvas.addView(mScreenShareCanvas.getVideoView(), 0);
            mBtnShareScreen.setEnabled(false);
            mBtnShareScreen.setSelected(true);
        } else {
            if (mScreenShareCanvas != null) {
                stopScreenShare();
            }
        }
    }

    /**
     * 停止屏幕共享
     */
    private void stopScreenShare() {
        // The share video is stopped and its view removed, and only then is the field cleared. The
        // remembered large participant is restored and the share button is unlocked.
        JCManager.getInstance().mediaDevice.stopVideo(mScreenShareCanvas);
        mContainerLargeCanvas.removeView(mScreenShareCanvas.getVideoView());
        mScreenShareCanvas = null;
        CanvasManager.getInstance().setCurrentLargePosition(mLargeParticipant, false);
        updateLargeAndSmallCanvas();
        mBtnShareScreen.setEnabled(true);
        mBtnShareScreen.setSelected(false);
    }

    /**
     * 刷新画布
     */
    private void updateLargeAndSmallCanvas() {
        // While a share is shown, its view stays in the large container and only the small strip
        // is cleared.
        if (mScreenShareCanvas == null) {
            mContainerLargeCanvas.removeAllViews();
        }
        mContainerSmallCanvas.removeAllViews();
        // With a single canvas, that one is always made large, whatever index was set before; for
        // example, the agent alone in the list becomes large after the self canvas is removed.
        if (CanvasManager.getInstance().getWholeCanvas().size() == 1) {
            CanvasManager.getInstance().setCurrentLargePosition(CanvasManager.getInstance().getWholeCanvas().get(0).partp, false);
        }

        if (CanvasManager.getInstance().getLargeCanvas() != null) {
            CanvasManager.Item largeCanvasItem = CanvasManager.getInstance().getLargeCanvas();
            largeCanvasItem.frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The large surface has both z-order flags cleared, while each small surface has both
            // set in the loop below, so the small canvases draw over the large one.
            largeCanvasItem.canvas.getVideoView().setZOrderOnTop(false);
            largeCanvasItem.canvas.getVideoView().setZOrderMediaOverlay(false);
            mContainerLargeCanvas.addView(largeCanvasItem.frameLayout);
            mLargeParticipant = largeCanvasItem.partp;
        }

        for (int i = 0; i < CanvasManager.getInstance().getSmallCanvas().size(); i++) {
            CanvasManager.Item smallCanvasItem = CanvasManager.getInstance().getSmallCanvas().get(i);
            smallCanvasItem.canvas.getVideoView().setZOrderOnTop(true);
            smallCanvasItem.canvas.getVideoView().setZOrderMediaOverlay(true);

            // Each small canvas gets the width and side margins from the dimension resources and
            // fills the strip's height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.small_canvas_width), LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.small_canvas_margin), 0, (int) getResources().getDimension(R.dimen.small_canvas_margin), 0);
            smallCanvasItem.frameLayout.setLayoutParams(layoutParams);
            mContainerSmallCanvas.addView(smallCanvasItem.frameLayout);


        }
    }

    private void initView() {
        mContainerWaiting = (FrameLayout) findViewById(R.id.container_waiting);
        mTimeCountTextView = (TextView) findViewById(R.id.time_count_text_view);
        mLlWait = (LinearLayout) findViewById(R.id.ll_wait);
        mStatusUrgent = (TextView) findViewById(R.id.tv_urgent);
        mRequestUrgentButton = (Button) findViewById(R.id.bt_urgent);
        mQueryCountTextView = (TextView) findViewById(R.id.query_count_text_view);
        mStatusTextView = (TextView) findViewById(R.id.status_text_view);
        mTermButton = (LinearLayout) findViewById(R.id.term);
        mLlUrgent = (LinearLayout) findViewById(R.id.ll_urgent);
        // The waiting text and the end button are set up and the counter is started at once,
        // because the activity opens in the waiting state.
        mStatusTextView.setText(getString(R.string.access_wait));
        mTermButton.setVisibility(View.VISIBLE);
        startTimeCount();

        mContainerCalling = (RelativeLayout) findViewById(R.id.container_calling);
        mContainerSmallCanvas = (LinearLayout) findViewById(R.id.small_canvas_container);
        mContainerLargeCanvas = (FrameLayout) findViewById(R.id.large_canvas_container);
        mBtnOpenOrCloseMic = (ImageView) findViewById(R.id.btnOpenOrCloseMic);
        mBtnShareScreen = (ImageView) findViewById(R.id.btnShareScreen);
    }

    /**
     * 取消 Timer
     */
    private void cancelTimer() {
        // Each part is null-checked, so calling this a second time, first on talking and then in
        // onDestroy, does nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * 开始计时方法
     */
    private void startTimeCount() {
        // The handler is created on the main thread during onCreate, so handleMessage updates the
        // text view there even though the TimerTask runs on the Timer's own thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT:

                        mTimeCountSeconds++;
                        // Formats the count as hours, minutes and seconds. For example, 3725 gives
                        // 3725/3600 = 1, 3725%3600 = 125 and 125/60 = 2, then 125%60 = 5, which
                        // shows as "01:02:05".
                        String currentTime = String.format("%02d", mTimeCountSeconds / 60 / 60) + ":" +
                                String.format("%02d", mTimeCountSeconds % (60 * 60) / 60) + ":" +
                                String.format("%02d", mTimeCountSeconds % (60 * 60) % 60);
                        mTimeCountTextView.setText(currentTime);
                        break;
                }
            }
        };
        mTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;
                message.obj = System.currentTimeMillis();
                handler.sendMessage(message);
            }
        };
        mTimer = new Timer();
        // The first tick comes after one second and then one every second, so the display starts
        // at "00:00:01".
        mTimer.schedule(mTask, 1000, 1000);
    }

    public void onWaitTerm(View view) {
        // Ends the call with the engine before closing the screen. onTerm does the same from the
        // calling view.
        JCManager.getInstance().guest.term();
        finish();
    }

    public void onRequestUrgent(View view) {
        // After a successful urgent result, taps do nothing. Otherwise a request the engine
        // accepts disables the button until onUrgentResult reports success or failure, and a
        // refused request only shows a toast.
        if(!requestUrgentButtonFlag){
        if (JCManager.getInstance().guest.requestUrgent()) {
            mStatusUrgent.setText("");
            mRequestUrgentButton.setEnabled(false);//设置：不可用
            mRequestUrgentButton.setSelected(true);
            requestUrgentButtonFlag =false;
        }else{
            Toast.makeText(this,R.string.request_urgent_failed,Toast.LENGTH_SHORT).show();
        }
        }
        
    }

    /**
     * 挂断/结束按钮
     * @param view
     */
    public void onTerm(View view) {
        JCManager.getInstance().guest.term();
        finish();
    }

    public void onShareScreen(View view) {
        String shareUserId = JCManager.getInstance().guest.getShareUserId();
        boolean enable;
        // The share is turned on when nobody is sharing or the button is not selected, and turned
        // off only when a sharer exists and the button is selected. The button's state changes
        // only if the engine returns true.
        if (TextUtils.isEmpty(shareUserId) || !mBtnShareScreen.isSelected()) {
            enable = true;
        } else {
            enable = false;
        }
        if (enable) { //开启屏幕共享
            if (JCManager.getInstance().guest.enableScreenShare(true)) {
                mBtnShareScreen.setSelected(true);
            }
        } else {
            if (JCManager.getInstance().guest.enableScreenShare(false)) {
                mBtnShareScreen.setSelected(false);
            }
        }
    }

    public void onOpenOrCloseMic(View view) {
        // The flag flips only when the engine accepts the change, and the button is then shown
        // selected while the microphone is off.
        if (mIsOpenVoice) { // 关闭麦克风
            if (JCManager.getInstance().guest.enableAudio(false)) {
                mIsOpenVoice = false;
            }
        } else { // 打开麦克风
            if (JCManager.getInstance().guest.enableAudio(true)) {
                mIsOpenVoice = true;
            }
        }
        mBtnOpenOrCloseMic.setSelected(!mIsOpenVoice);
    }

    public void onSwitchCamera(View view) {
        JCManager.getInstance().mediaDevice.switchCamera();
    }
}
