/*
 * Keeps the shared, ordered list of participant canvases and which index is shown large, and sorts
 * them into one large item and a list of small ones. Each Item inflates a frame for one
 * participant and listens for double taps, which change the large index and ask the registered
 * CanvasListener to redraw. init must run before addCanvas for a new call, because it drops the
 * old list and the next addCanvas creates a fresh one. Removing a canvas shifts the large index so
 * that it keeps pointing at the same participant where possible.
 */
package com.zenrimex.guest_aar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 画布管理类
 */

public class CanvasManager {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    static CanvasManager instance;

    public static  CanvasManager getInstance() {
        if (instance == null) {
            instance = new CanvasManager();
        }
        return instance;
    }

    /**
     * 整个画布列表
     */
    private List<Item> mCanvas;

    // 上一次离开的位置
    private int mLastLeavePage = -1;

    // 当前大画布的位置
    private int mCurrentLargePosition = 0;

    //是否可以双击大画布
    private boolean mIsCanShowLarge = true;

    /**
     * 画布item类
     */
    public class Item{

        /**画布*/
        public JCMediaDeviceVideoCanvas canvas;

        /**framelayout*/
        public FrameLayout frameLayout;

        /**参与者*/
        public JCMediaChannelParticipant partp;

        /**没有视频的占位图*/
        public ImageView noVideo;

        public Activity activity;

        GestureDetector mGestureDetector;

        /**
         * The frame is tagged with the participant's user id, and its no_video image acts as the
         * placeholder that reset shows.
         */
        public Item(JCMediaChannelParticipant participant, Activity activity){
            this.activity = activity;
            frameLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.view_partp, null);
            frameLayout.setTag(participant.getUserId());
            noVideo = (ImageView) frameLayout.findViewById(R.id.no_video);
            this.partp = participant;
            mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // The first down is taken, or the frame gets no further events and no double
                    // tap.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Finds this participant's index by user id. The large index changes only when
                    // enlarging is allowed and this participant is not already large. Because the
                    // flag is tested first, a position of -1 during a share is never used to index
                    // the list.
                    int doubleTapPosition = 0;
                    for (int i = 0; i < mCanvas.size(); i++) {
                        if (mCanvas.get(i).partp.getUserId().equals(partp.getUserId())) {
                            doubleTapPosition = i;
                            break;
                        }
                    }
                    if (mIsCanShowLarge && !mCanvas.get(mCurrentLargePosition).partp.getUserId().equals(partp.getUserId())) {
                        mCurrentLargePosition = doubleTapPosition;
                        mCanvasListener.refreshVideo();
                    }

                    return false;
                }

            });
            frameLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        }

        /**
         * Stops and removes the video only when one is attached, so a second call just shows the
         * placeholder again.
         */
        void reset() {
            if (canvas != null) {
                JCManager.getInstance().mediaDevice.stopVideo(canvas);
                frameLayout.removeView(canvas.getVideoView());
                canvas = null;
            }
            noVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置大画布是否可用
     * @param isCanShow
     */
    public void setCanShowlarge(boolean isCanShow) {
        mIsCanShowLarge = isCanShow;
    }

    /**
     * 设置当前大画布位置
     * @param partp
     * @param isShareScreen
     */
    public void setCurrentLargePosition(JCMediaChannelParticipant partp, boolean isShareScreen) {
        // An unknown participant leaves the index unchanged. A share sets -1, which makes
        // getLargeCanvas return null and getSmallCanvas return every item.
        if (!isShareScreen) {
            for (int i = 0; i < mCanvas.size(); i++) {
                if (partp.getUserId().equals(mCanvas.get(i).partp.getUserId())) {
                    mCurrentLargePosition = i;
                    return;
                }
            }
        } else {
            mCurrentLargePosition = -1;
        }
    }

    /**
     * 画布重新排序逻辑后callback
     */
    public interface CanvasListener {
        void refreshVideo();
    }
    private CanvasListener mCanvasListener;

    /**
     * 初始化画布列表
     */
    public void init(CanvasListener listener){
        // The list is emptied and dropped, and the large index and the enlarge flag are reset;
        // mLastLeavePage is left as it was.
        if (mCanvas != null) {
            for (int i = mCanvas.size() - 1; i >= 0; i--) {
                mCanvas.remove(i);
            }
            mCanvas = null;
        }
        mCanvasListener = listener;
        mIsCanShowLarge = true;
        mCurrentLargePosition = 0;
    }

    /**
     * 添加画布
     * @param partp
     * @param activity
     * @param canvas
     */
    public void addCanvas(JCMediaChannelParticipant partp, Activity activity, JCMediaDeviceVideoCanvas canvas){
        // The item and view are built first. A duplicate user id is then dropped, its new canvas
        // stopped, and the first item kept.
        Item item = new Item(partp,activity);
        item.canvas = canvas;
        canvas.getVideoView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        item.frameLayout.addView(canvas.getVideoView());
        // Entries are matched by user id. For a duplicate, the new canvas is stopped, and the
        // first item and its frame are kept.
        if(this.mCanvas != null){
            //有数据
            if(!isInCanvas(partp)){
                this.mCanvas.add(item);
            }else{
                JCManager.getInstance().mediaDevice.stopVideo(canvas);
            }
        }else{
            //新数据
            this.mCanvas = new ArrayList<>();
            this.mCanvas.add(item);
        }
    }

    /**
     * 获取当前页面的画布
     * @return
     */
    public List<Item> getWholeCanvas(){
        // Returns the live list rather than a copy; it is null before the first addCanvas after
        // init.
        return mCanvas;
    }

    /**
     * 获取当前通话中的大画布
     */
    public Item getLargeCanvas() {
        Item currentLargeCanvas = null;
        // An index of -1 or one past the end gives null, which callers treat as having no large
        // canvas.
        if (mCurrentLargePosition < mCanvas.size() && mCurrentLargePosition >= 0) {
            currentLargeCanvas = mCanvas.get(mCurrentLargePosition);
        }
        return currentLargeCanvas;
    }

    /**
     * 获取当前通话中的小画布
     */
    public List<Item> getSmallCanvas() {
        List<Item> result = new ArrayList<>();
        // With one canvas or none the result is empty. For example, with [agent, self, X] and
        // large at 2, the other items are [agent, self], and the self swap gives [self, agent].
        if (mCanvas.size() > 1) {
            for (int i = 0; i < mCanvas.size(); i++) {
                if (i != mCurrentLargePosition) {
                    result.add(mCanvas.get(i));
                }
            }
            //本地画布放到第一个位置
            for (int i = 0; i < result.size(); i++) {
                if (isSelf(result.get(i).partp)) {
                    if (i != 0) {
                        Collections.swap(result, 0, i);
                    }
                    break;
                }
            }
        }
        return result;
    }

    public int getPosition(JCMediaChannelParticipant mPartp) {
        if(mCanvas != null){
            synchronized (CanvasManager.class){
                for (int i=0; i<mCanvas.size(); i++){
                    if(mCanvas.get(i).partp.getUserId().equals(mPartp.getUserId())){
                        // Groups list indexes by fours; for example, index 5 gives floor(5/4) = 1,
                        // and a participant that is not found returns -1.
                        return (int)Math.floor(i*1.0/4);
                    }
                }
            }
        }
        return -1;
    }

    public int getLastLeavePage() {
        return mLastLeavePage;
    }

    /**
     * 移除画布
     *
     * @param mPartp
     */
    public int removeCanvas(JCMediaChannelParticipant mPartp) {
        if (mCanvas != null) {
            synchronized (CanvasManager.class) {
                for (int i = 0; i < mCanvas.size(); i++) {
                    if (mCanvas.get(i).partp.getUserId().equals(mPartp.getUserId())) {
                        mCanvas.get(i).reset();
                        // The group is computed before removal, while the entry still has its
                        // index.
                        mLastLeavePage = getPosition(mCanvas.get(i).partp);
                        mCanvas.remove(i);
                        // The large position follows its participant; when the large one was last,
                        // the one before it becomes large.
                        if (i < mCurrentLargePosition || mCurrentLargePosition == mCanvas.size()) {
                            mCurrentLargePosition--;
                        }
                        return mLastLeavePage;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 参与者是否在当前画布
     * @param mPartp
     * @return
     */
    private boolean isInCanvas(JCMediaChannelParticipant mPartp){
        // Reads mCanvas without a null check, so it is only reached from addCanvas once the list
        // exists.
        synchronized (CanvasManager.class){
            for (int i=0; i<mCanvas.size(); i++){
                if(mCanvas.get(i).partp.getUserId().equals(mPartp.getUserId())){
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isSelf(JCMediaChannelParticipant partp) {
        // Matches on user id against the client's own id; small-canvas ordering uses this to put
        // the local canvas first.
        return TextUtils.equals(partp.getUserId(), JCManager.getInstance().client.getUserId());
    }
}
