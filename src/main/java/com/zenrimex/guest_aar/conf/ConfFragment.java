/*
 * Drives the on-call conference screen: an audio grid, a grid of large video tiles, a horizontal
 * strip of small tiles, a fixed tile for the local user, and top and bottom button bars. Engine
 * events from mJCEngineCallBack start or stop remote video canvases in mCanvasMap and then rebuild
 * the screen through updateVideoListView. That rebuild calls getVideoConfParticipantData, which
 * splits the participants into large, small and fixed parts based on mFullScreenUserId. Setup must
 * run in order: onCreateView finds the views, then onActivityCreated restores state from ConfInfo,
 * builds the lists and registers the callback. Minimizing writes the current state back to
 * ConfInfo so the next screen can pick it up.
 */
package com.zenrimex.guest_aar.conf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.dialog.ConfMoreFragment;
import com.zenrimex.guest_aar.ui.CircleButton;
import com.zenrimex.guest_aar.ui.FixLinearLayoutManager;
import com.zenrimex.guest_aar.utils.ConfViewUtils;
import com.zenrimex.guest_aar.utils.DensityUtils;
import com.zenrimex.guest_aar.utils.DialogUtils;
import com.zenrimex.guest_aar.utils.DrawableUtils;
import com.zenrimex.guest_aar.utils.MtcThemeColor;
import com.zenrimex.guest_aar.utils.MtcUtils;
import com.zenrimex.guest_aar.utils.NavigationBarManager;
import com.zenrimex.guest_aar.utils.SettingsCompat;
import com.zenrimex.guest_aar.utils.ThirdPartyCompact;
import com.zenrimex.guest_aar.windows.ConfFloatWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One instance serves three roles. As the navigation-bar listener it moves the bottom bar. As the
 * item-touch listener of both video lists it detects taps. As the click listener it handles every
 * wired button.
 */
public class ConfFragment extends BaseFragment implements
        NavigationBarManager.OnNavigationStateListener,
        RecyclerView.OnItemTouchListener, View.OnClickListener {

    private static final String TAG = "ConfFragmentLog";

    private static final String TAG_CONF_VIDEO = "ConfVideo";
    private static final String TAG_CONF_AUDIO = "ConfAudio";

    RecyclerView audioFocusRecyclerView;
    RecyclerView videoLargeRecyclerView;
    RecyclerView videoSmallRecyclerView;
    /**
     * Holds the local user's tile. Its parent is the container that adjustVideoSmallAndFixedView
     * sizes.
     */
    ViewGroup videoFixedView;
    ViewGroup mRootView;

    ImageView mBtnStatistic;

    ViewGroup mTopButtonContainer;
    CircleButton mBtnEnd;
    ImageView mBtnMinimize;
    ImageView mBtnAdd;
    ImageView mBtnMember;
    TextView mTvConfName;
    Chronometer mConfChronometer;
    ImageView mIvLock;
    ImageView mBtnConfDetail;

    ViewGroup mBottomButtonContainer;
    CircleButton mBtnMute;
    CircleButton mBtnSpeaker;
    CircleButton mBtnCamera;
    CircleButton mBtnMore;

    /**
     * Cleared and set to null in onDestroyView, and created again by initSpeakingListView when the
     * view is rebuilt.
     */
    private ConfGridRvAdapter mGridAdapter;

    /**
     * Passed to the audio grid only outside video state. needUpdateAudioListView compares it to
     * the adapter's data by reference, not by content.
     */
    private List<JCMediaChannelParticipant> mAudioParticipantList;

    /**
     * 视频与会人列表
     */
    private List<String> mVideoParticipantUidList = new ArrayList<>();

    /**
     * Receives a fresh list from every updateVideoListView. Positions in it are only valid until
     * the next rebuild.
     */
    private ConfVideoAdapter videoLargeAdapter;
    private ConfVideoAdapter videoSmallAdapter;

    private RecyclerView.OnChildAttachStateChangeListener mLargeVideoListViewChildAttachStateChangeListener;
    private RecyclerView.OnChildAttachStateChangeListener mSmallVideoListViewChildAttachStateChangeListener;

    /**
     * The fixed part most recently passed to updateSelfVideoView. updateAudio rebinds it. It is
     * null whenever the local user sits in the large grid or has no entry.
     */
    private VideoJCMediaChannelParticipantData.CallCenterPart mFixedJCMediaChannelParticipant;

    /**
     * Created lazily on the first touch intercepted on the large list, and reset to null in
     * onDestroyView.
     */
    private GestureDetector mLargeVideoListViewDetector;

    private GestureDetector mSmallVideoListViewDetector;

    /**
     * Every handler calls super first. Joins, leaves and video changes rebuild the whole layout,
     * while audio and volume changes only rebind the affected tiles.
     */
    JCEngineCallBack mJCEngineCallBack = new JCEngineCallBack() {
        @Override
        public void onCallStateChanged(int state, int reason) {
        }

        @Override
        public void onMemberUpdate(JCMediaChannelParticipant jcMediaChannelParticipant, JCMediaChannelParticipant.ChangeParam changeParam) {
            // Changes to the local user are dropped here. A video change of its own fails the
            // first test and reaches the audio branch, which returns for the own uid.
            super.onMemberUpdate(jcMediaChannelParticipant, changeParam);
            if (changeParam.video && !TextUtils.equals(jcMediaChannelParticipant.getUserId(), JCFunction.getInstance().getUserId())) {
                // A participant who turns video on with no render yet gets one before the rebuild,
                // so its tile is bound with a canvas.
                if (jcMediaChannelParticipant.isVideo() && !mCanvasMap.containsKey(jcMediaChannelParticipant.getUserId())) {
                    mCanvasMap.put(jcMediaChannelParticipant.getUserId(), JCFunction.getInstance().startVideo(jcMediaChannelParticipant.getRenderId(), JCMediaDevice.RENDER_FULL_CONTENT));
                }
                // A full rebuild is needed because a video change can move the participant between
                // the large grid and the small strip.
                updateVideoListView();
            } else if (changeParam.audio || changeParam.volumeStatus) {
                if (TextUtils.equals(jcMediaChannelParticipant.getUserId(), JCFunction.getInstance().getUserId())) {
                    return;
                }
                // Only the tiles showing this uid, plus the fixed tile, are rebound; no lists are
                // rebuilt.
                updateAudio(jcMediaChannelParticipant.getUserId());
            }
        }

        @Override
        public void onCallPropertyChange(JCMediaChannel.PropChangeParam propChangeParam) {
            super.onCallPropertyChange(propChangeParam);
            // Only one branch runs per event, and uploadVideo takes precedence when both flags are
            // set.
            if (propChangeParam.uploadVideo) {
                updateVideoListView();
            } else if (propChangeParam.uploadAudio) {
                updateAudio(JCFunction.getInstance().getUserId());
            }
        }

        @Override
        public void onMemberLeave(JCMediaChannelParticipant jcMediaChannelParticipant) {
            super.onMemberLeave(jcMediaChannelParticipant);
            // Only video participants got a canvas on join or update, so only they have an entry
            // to stop and remove.
            if (jcMediaChannelParticipant.isVideo()) {
                JCFunction.getInstance().stopVideo(mCanvasMap.get(jcMediaChannelParticipant.getUserId()));
                mCanvasMap.remove(jcMediaChannelParticipant.getUserId());
            }
            updateVideoListView();
        }

        @Override
        public void onNewMemberJoin(JCMediaChannelParticipant jcMediaChannelParticipant) {
            super.onNewMemberJoin(jcMediaChannelParticipant);
            // A participant who joins without video gets no canvas here. onMemberUpdate adds one
            // when their video turns on.
            if (jcMediaChannelParticipant.isVideo()) {
                mCanvasMap.put(jcMediaChannelParticipant.getUserId(), JCFunction.getInstance().startVideo(jcMediaChannelParticipant.getRenderId(), JCMediaDevice.RENDER_FULL_CONTENT));
            }
            updateVideoListView();
        }
    };

    /**
     * 会议音视频界面数据
     */
    public static class VideoJCMediaChannelParticipantData {
        /**
         * The three regions of the video screen: up to six large tiles (or one in full-screen
         * mode), the small strip, and the fixed local tile, which may be null.
         */
        private List<CallCenterPart> largeParticipants;
        private List<CallCenterPart> smallParticipants;
        private CallCenterPart fixedParticipant;

        VideoJCMediaChannelParticipantData(List<CallCenterPart> largeParticipants,
                                           List<CallCenterPart> smallParticipants,
                                           CallCenterPart fixedParticipant) {
            this.largeParticipants = largeParticipants;
            this.smallParticipants = smallParticipants;
            this.fixedParticipant = fixedParticipant;
        }

        List<CallCenterPart> getLargeParticipants() {
            return largeParticipants;
        }

        List<CallCenterPart> getSmallParticipants() {
            return smallParticipants;
        }

        CallCenterPart getFixedParticipant() {
            return fixedParticipant;
        }

        /**
         * Pairs a participant with the canvas that mCanvasMap held for its uid at build time. The
         * canvas is null when the map has no entry.
         */
        public static class CallCenterPart {
            public JCMediaChannelParticipant jcMediaChannelParticipant;
            public JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas;

            public CallCenterPart(JCMediaChannelParticipant jcMediaChannelParticipant, JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {
                this.jcMediaChannelParticipant = jcMediaChannelParticipant;
                this.jcMediaDeviceVideoCanvas = jcMediaDeviceVideoCanvas;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance outlives activity recreation, so mCanvasMap, mLocalCanvas and
        // mFullScreenUserId persist while only the views are rebuilt.
        setRetainInstance(true);
        JCLog.info(TAG, "onCreate");
    }

    /**
     * Maps each user id to its render canvas. Remote canvases come from startVideo, and the own
     * uid maps to mLocalCanvas. All entries are resumed in onResume and paused in onDestroyView.
     */
    private Map<String, JCMediaDeviceVideoCanvas> mCanvasMap = new HashMap<>();
    /**
     * Created once per fragment instance, so a rebuilt view keeps the same local camera canvas.
     */
    private JCMediaDeviceVideoCanvas mLocalCanvas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference, null);
        mRootView = view.findViewById(R.id.rl_root_view);

        audioFocusRecyclerView = view.findViewById(R.id.audioFocusRecyclerView);
        videoLargeRecyclerView = view.findViewById(R.id.videoLargeRecyclerView);
        videoSmallRecyclerView = view.findViewById(R.id.videoSmallRecyclerView);
        videoFixedView = view.findViewById(R.id.videoFixedView);

        mBtnStatistic = view.findViewById(R.id.iv_statistic);

        mTopButtonContainer = view.findViewById(R.id.cl_top_button_container);
        mBtnEnd = view.findViewById(R.id.conf_button_end);
        mBtnMinimize = view.findViewById(R.id.conf_button_minimize);
        mBtnAdd = view.findViewById(R.id.conf_button_add);
        mBtnMember = view.findViewById(R.id.conf_button_member);
        mTvConfName = view.findViewById(R.id.tv_conf_name);
        mConfChronometer = view.findViewById(R.id.chronometer_conf);
        mIvLock = view.findViewById(R.id.conf_icon_lock);
        mBtnConfDetail = view.findViewById(R.id.conf_button_detail);

        mBottomButtonContainer = view.findViewById(R.id.cl_bottom_button_container);
        mBtnMute = view.findViewById(R.id.conf_button_mute);
        mBtnSpeaker = view.findViewById(R.id.conf_button_speaker);
        mBtnCamera = view.findViewById(R.id.conf_button_camera);
        mBtnMore = view.findViewById(R.id.conf_button_more);

        // mBtnAdd and mBtnConfDetail get no click listener here; initViews only tints them.
        mBtnEnd.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnSpeaker.setOnClickListener(this);
        mBtnMute.setOnClickListener(this);
        mBtnMember.setOnClickListener(this);
        mBtnCamera.setOnClickListener(this);
        mBtnMinimize.setOnClickListener(this);

        Log.e("ConfFragment", "onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the user who was full screen when the call was minimized; showFloatWindow
        // stores this value.
        mFullScreenUserId = ConfInfo.getInstance().getFullScreenUserId();
        // initVideoUidList must run first. isVideoState reads the list it fills, and the canvases
        // it starts are looked up when the tiles are built. The callback is registered last, so no
        // event arrives before the adapters exist.
        initVideoUidList();
        initSpeakingListView();
        initVideoListView();
        initViews();
        initListener();

        // Applies the current bar height once, then follows later changes through
        // onNavigationStateChanged.
        updateNavigationBarPadding(NavigationBarManager.getInstance().getCurrentHeight());
        NavigationBarManager.getInstance().addNavigationStateListener(this);
        Log.e("ConfFragment", "onActivityCreated");
    }

    private void initListener() {
        JCFunction.getInstance().addCustomCallback(mJCEngineCallBack);
    }

    private void updateNavigationBarPadding(int navigationBarHeight) {
        // In portrait the bottom bar is raised by the navigation bar height. In landscape its
        // margin and the root padding are reset to zero.
        if (isPortrait()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomButtonContainer.getLayoutParams();
            layoutParams.bottomMargin = navigationBarHeight;
            mBottomButtonContainer.setLayoutParams(layoutParams);
        } else {
            mRootView.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomButtonContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mBottomButtonContainer.setLayoutParams(layoutParams);
        }
    }

    public static ConfFragment newInstance() {
        return new ConfFragment();
    }

    /**
     * 初始化视频与会方 Uid 集合
     */
    private void initVideoUidList() {
        // Each uid is added once even if the participant list repeats it. The own uid is recorded
        // but gets no remote canvas, since initVideoListView supplies the local camera canvas.
        for (JCMediaChannelParticipant participant : JCFunction.getInstance().getParticipants()) {
            if (participant.isVideo() && !mVideoParticipantUidList.contains(participant.getUserId())) {
                mVideoParticipantUidList.add(participant.getUserId());
                if (!participant.getUserId().equals(JCFunction.getInstance().getUserId())) {
                    mCanvasMap.put(participant.getUserId(), JCFunction.getInstance().startVideo(participant.getRenderId(), JCMediaDevice.RENDER_FULL_CONTENT));
                }
            }
        }
    }

    /**
     * 初始化与会方音频列表
     */
    private void initSpeakingListView() {
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged rebinds a cell in place instead of
        // cross-fading it.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        audioFocusRecyclerView.setItemAnimator(defaultItemAnimator);
        // In video state the grid gets no list and the view is hidden. In audio state it shows
        // mAudioParticipantList.
        mGridAdapter = new ConfGridRvAdapter((isVideoState() ? null : mAudioParticipantList), false);
        audioFocusRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getColumnCount(mGridAdapter.getItemCount())));
        audioFocusRecyclerView.setAdapter(mGridAdapter);
        audioFocusRecyclerView.setVisibility(isVideoState() ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化与会方视频列表
     */
    private void initVideoListView() {
        // The local camera canvas is stored under the user's own uid. It is then resumed, paused
        // and laid out the same way as the remote canvases; a recreated view reuses it.
        if (mLocalCanvas == null) {
            mLocalCanvas = JCFunction.getInstance().startCameraVideo(JCMediaDevice.RENDER_FULL_CONTENT);
        }
        // Put again on every view creation, so the own uid always resolves to the local canvas
        // when tiles are built.
        mCanvasMap.put(JCFunction.getInstance().getUserId(), mLocalCanvas);

        List<VideoJCMediaChannelParticipantData.CallCenterPart> largeParticipants;
        List<VideoJCMediaChannelParticipantData.CallCenterPart> smallParticipants;
        VideoJCMediaChannelParticipantData.CallCenterPart fixedParticipant;

        // In audio state every video region starts empty and the fixed tile stays hidden.
        if (isVideoState()) {
            VideoJCMediaChannelParticipantData videoJCMediaChannelParticipantData = getVideoConfParticipantData();
            largeParticipants = videoJCMediaChannelParticipantData.getLargeParticipants();
            smallParticipants = videoJCMediaChannelParticipantData.getSmallParticipants();
            fixedParticipant = videoJCMediaChannelParticipantData.getFixedParticipant();
        } else {
            largeParticipants = new ArrayList<>();
            smallParticipants = new ArrayList<>();
            fixedParticipant = null;
        }

        // Each adapter must exist before its list is initialised, because the init method attaches
        // it. adjustVideoLargeView needs the layout manager set by initVideoLargeRecyclerView.
        videoLargeAdapter = new ConfVideoAdapter(R.layout.row_item_conf_large_video, largeParticipants, true);
        initVideoLargeRecyclerView();
        adjustVideoLargeView();

        videoSmallAdapter = new ConfVideoAdapter(R.layout.row_item_conf_small_video, smallParticipants, false);
        initVideoSmallRecyclerView();

        updateSelfVideoView(fixedParticipant);

        // A double tap on the own tile toggles full screen for the own uid.
        GestureDetector fixedDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onVideoDoubleClicked(JCFunction.getInstance().getUserId());
                return true;
            }
        });
        // Returning true consumes every touch on the fixed tile, so the detector sees the whole
        // gesture and nothing behind the tile receives it.
        videoFixedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fixedDetector.onTouchEvent(event);
                return true;
            }
        });
        JCFunction.getInstance().setRatioJoined();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cleared after the first onResume. Only later resumes, such as returning from another screen,
     * switch straight into full screen.
     */
    private boolean isFirstCreate = true;

    @Override
    public void onResume() {
        super.onResume();
        JCLog.info("ConfFragment", "onResume");
        if (!isFirstCreate) {
            setFullScreen(true);
        }
        isFirstCreate = false;
        // Canvases paused in onDestroyView are restarted here, including the local one stored
        // under the own uid.
        for (Map.Entry<String, JCMediaDeviceVideoCanvas> entry : mCanvasMap.entrySet()) {
            entry.getValue().resume();
        }
        // Restarts the camera if the engine still reports the local participant as sending video
        // while the camera is off.
        if (!JCFunction.getInstance().isCameraOn() && JCFunction.getInstance().getSelfParticipant().isVideo()) {
            JCFunction.getInstance().startCamera();
        }
    }

    @Override
    public void onDestroyView() {
        NavigationBarManager.getInstance().removeNavigationStateListener(this);
        hidePopAudioList();
        JCLog.info(TAG, "onDestroyView");
        if (mGridAdapter != null) {
            // The adapter's list is emptied before the reference is dropped.
            mGridAdapter.getData().clear();
            mGridAdapter = null;
        }
        // Canvases are paused, not stopped, so the retained instance can resume them when the view
        // is recreated.
        for (Map.Entry<String, JCMediaDeviceVideoCanvas> entry : mCanvasMap.entrySet()) {
            entry.getValue().pause();
        }
        // Unregistered so no engine event reaches views that no longer exist; a recreated view
        // registers it again in onActivityCreated.
        JCFunction.getInstance().removeCustomCallback(mJCEngineCallBack);
        // The detectors hold this view's lists; a recreated view creates them again on its first
        // touch.
        mLargeVideoListViewDetector = null;
        // Released along with the large-list detector for the same reason.
        mSmallVideoListViewDetector = null;
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNavigationStateChanged(int height, int orientation) {
        updateNavigationBarPadding(height);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Each detector is bound to its list and to that list's current adapter. It returns true
        // once the detector reports a handled gesture, such as the double tap below. The
        // RecyclerView then takes the rest of that gesture from its children.
        boolean intercept = false;
        if (rv == videoLargeRecyclerView) {
            if (mLargeVideoListViewDetector == null) {
                mLargeVideoListViewDetector = new GestureDetector(rv.getContext(),
                        new OnVideoGestureListener(rv, (ConfVideoAdapter) rv.getAdapter(),
                                true));
            }
            intercept = mLargeVideoListViewDetector.onTouchEvent(e);
        } else if (rv == videoSmallRecyclerView) {
            if (mSmallVideoListViewDetector == null) {
                mSmallVideoListViewDetector = new GestureDetector(rv.getContext(),
                        new OnVideoGestureListener(rv,
                                (ConfVideoAdapter) rv.getAdapter(), false));
            }
            intercept = mSmallVideoListViewDetector.onTouchEvent(e);
        }
        return intercept;
    }

    /**
     * Large-list single taps toggle the button bars, and small-list single taps are consumed
     * without effect. A double tap on any tile toggles full screen for that tile's user.
     */
    private class OnVideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView videoRecyclerView;
        private ConfVideoAdapter videoAdapter;
        private boolean singleTapEnable;

        OnVideoGestureListener(RecyclerView videoRecyclerView,
                               ConfVideoAdapter videoAdapter,
                               boolean singleTapEnable) {
            this.videoRecyclerView = videoRecyclerView;
            this.videoAdapter = videoAdapter;
            this.singleTapEnable = singleTapEnable;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Returns true even when disabled, which marks the tap as consumed on the small list
            // too.
            if (singleTapEnable) {
                onBlankSpaceClicked();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean handled;
            // The tile under the touch point is mapped to its layout position and then to its
            // adapter item. A null item passes a null uid to onVideoDoubleClicked.
            View childView = videoRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                int position = videoRecyclerView.getChildLayoutPosition(childView);
                VideoJCMediaChannelParticipantData.CallCenterPart callCenterPart =
                        videoAdapter.getItem(position);
                String uid = null;
                if (callCenterPart != null) {
                    uid = callCenterPart.jcMediaChannelParticipant.getUserId();
                }
                onVideoDoubleClicked(uid);
                handled = true;
            } else {
                // A double tap on empty space between tiles falls back to the default result,
                // which does not claim the gesture.
                handled = super.onDoubleTap(e);
            }
            return handled;
        }
    }

    /**
     * Required by the interface. All handling happens in onInterceptTouchEvent.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private void initVideoLargeRecyclerView() {
        // With no item animator, tiles swap instantly on each setNewData. A view cache of 0 keeps
        // no detached tiles apart from the recycled pool.
        videoLargeRecyclerView.setItemAnimator(null);
        videoLargeRecyclerView.setAdapter(videoLargeAdapter);
        videoLargeRecyclerView.setItemViewCacheSize(0);
        RecyclerView.LayoutManager layoutManager;
        if (isPortrait()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            // Portrait grid with two columns. For 1 item it is full width. For 2 items both are
            // full width, stacked. For 3 items the first is full width and the next two share a
            // row. For 4 or more, every tile takes half a row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemCount = videoLargeAdapter.getItemCount();
                    return ((position == 0 && itemCount <= 3) || (position == 1 && itemCount < 3))
                            ? 2 : 1;
                }
            });
            layoutManager = gridLayoutManager;
        } else {
            // Landscape uses one row of up to four columns, or three columns for five or more
            // items. adjustVideoLargeView keeps the count current.
            layoutManager = new GridLayoutManager(getContext(), getVideoLargeLandSpanCount());
        }
        videoLargeRecyclerView.setLayoutManager(layoutManager);
        // The same listener object serves both lists; onInterceptTouchEvent tells them apart by
        // reference.
        videoLargeRecyclerView.addOnItemTouchListener(this);
        videoLargeRecyclerView.addOnChildAttachStateChangeListener(
                mLargeVideoListViewChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(@NonNull View view) {
                        int position = videoLargeRecyclerView.getChildAdapterPosition(view);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(@NonNull View view) {
                        int position = videoLargeRecyclerView.getChildAdapterPosition(view);
                    }
                });
    }

    private void initVideoSmallRecyclerView() {
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(false);
        videoSmallRecyclerView.setItemAnimator(defaultItemAnimator);
        videoSmallRecyclerView.setAdapter(videoSmallAdapter);
        videoSmallRecyclerView.setItemViewCacheSize(0);
        videoSmallRecyclerView.setLayoutManager(new FixLinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, true));
        videoSmallRecyclerView.addOnItemTouchListener(this);
        videoSmallRecyclerView.addOnChildAttachStateChangeListener(
                mSmallVideoListViewChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(@NonNull View view) {
                        int position = videoSmallRecyclerView.getChildAdapterPosition(view);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(@NonNull View view) {
                        int position = videoSmallRecyclerView.getChildAdapterPosition(view);
                    }
                });
    }

    /**
     * 调整大屏
     */
    private void adjustVideoLargeView() {
        // Centres the large grid by setting its left and top margins from the real screen size,
        // the tile count and an 82 dp allowance for the bottom bar. It must run after the
        // adapter's data changes, since it reads the item count.
        int itemCount = videoLargeAdapter.getItemCount();
        DisplayMetrics displayMetrics = MtcUtils.getRealDisplayMetrics(requireContext());
        int screenWidthPixels = displayMetrics.widthPixels;
        int screenHeightPixels = displayMetrics.heightPixels;
        int bottomHeightPixels = DensityUtils.dp2px(getContext(), 82);
        int videoLargeViewLeftMarginPixels;
        int videoLargeViewTopMarginPixels;
        if (isPortrait()) {
            // Portrait tiles are sized by width. Two tiles get 48 dp side margins; any other count
            // gets 6.5 dp. With more than two tiles, each is half the remaining width.
            int anchorLeftRightMarginPixels = itemCount == 2
                    ? DensityUtils.dp2px(getContext(), 48)
                    : DensityUtils.dp2px(getContext(), 6.5f);
            int anchorItemWidthPixels = screenWidthPixels - anchorLeftRightMarginPixels * 2;
            if (itemCount > 2) {
                anchorItemWidthPixels = (int) (anchorItemWidthPixels * 0.5f);
            }
            // Row counts by tile number: 1 gives 1 row, 2 gives 2, 3 gives 3, 4 gives 2, and 5 or
            // more gives 3.
            int rowCount = itemCount < 2 ? 1 : itemCount < 3 ? 2 : itemCount < 4 ? 3
                    : itemCount < 5 ? 2 : 3;
            videoLargeViewLeftMarginPixels = anchorLeftRightMarginPixels;
            // Example at density 3 on a 1080×2340 screen with 2 tiles: the width is 1080−2×144 =
            // 792. The top margin is (2340−246−2×792)/2 = 255 px. A single tile always gets a top
            // margin of 0.
            videoLargeViewTopMarginPixels = itemCount == 1 ? 0 : (int) ((screenHeightPixels -
                    bottomHeightPixels - anchorItemWidthPixels * rowCount) * 0.5f);
        } else {
            // Landscape tiles are sized by height: the screen height minus the bottom allowance,
            // less 24, 72 or 124 dp for up to 2, 3 or 4 tiles. From five tiles on, two rows split
            // the remaining height minus 16 dp.
            int anchorItemHeightPixels = screenHeightPixels - bottomHeightPixels;
            if (itemCount < 3) {
                anchorItemHeightPixels -= DensityUtils.dp2px(getContext(), 24);
            } else if (itemCount < 4) {
                anchorItemHeightPixels -= DensityUtils.dp2px(getContext(), 72);
            } else if (itemCount < 5) {
                anchorItemHeightPixels -= DensityUtils.dp2px(getContext(), 124);
            } else {
                anchorItemHeightPixels = (int) ((anchorItemHeightPixels -
                        DensityUtils.dp2px(getContext(), 16)) * 0.5f);
            }
            // Example at density 3 on a 2340×1080 screen with 4 tiles: the height is 1080−246−372
            // = 462. The left margin is (2340−4×462)/2 = 246 and the top margin is (834−462)/2 =
            // 186.
            videoLargeViewLeftMarginPixels = (int) ((screenWidthPixels - (itemCount < 5
                    ? anchorItemHeightPixels * itemCount
                    : anchorItemHeightPixels * 3)) * 0.5f);
            videoLargeViewTopMarginPixels = (int) ((screenHeightPixels - bottomHeightPixels -
                    anchorItemHeightPixels * (itemCount < 5 ? 1 : 2)) * 0.5f);
        }
        // Margins that come out negative, when the tiles would exceed the screen, are clamped to
        // 0.
        if (videoLargeViewLeftMarginPixels < 0) {
            videoLargeViewLeftMarginPixels = 0;
        }
        if (videoLargeViewTopMarginPixels < 0) {
            videoLargeViewTopMarginPixels = 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                videoLargeRecyclerView.getLayoutParams();
        // Layout params are reassigned only on a real change, which avoids an extra layout pass on
        // each rebuild.
        if (layoutParams.leftMargin != videoLargeViewLeftMarginPixels ||
                layoutParams.topMargin != videoLargeViewTopMarginPixels) {
            layoutParams.leftMargin = videoLargeViewLeftMarginPixels;
            layoutParams.topMargin = videoLargeViewTopMarginPixels;
            videoLargeRecyclerView.setLayoutParams(layoutParams);
        }
        // In landscape the column count follows the tile count, and every item takes one column.
        if (!isPortrait()) {
            int spanCount = getVideoLargeLandSpanCount();
            GridLayoutManager layoutManager = (GridLayoutManager)
                    videoLargeRecyclerView.getLayoutManager();
            layoutManager.setSpanCount(spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

        }
    }

    /**
     * 调整小屏和自己的视频视图
     *
     * @param showFullScreen 是否显示全屏
     * @param navigationBarHeight 导航栏高度
     */
    private void adjustVideoSmallAndFixedView(boolean showFullScreen, int navigationBarHeight) {
        // All four margins of the container holding the small strip and the fixed tile are set to
        // 6.5 dp. Outside full screen, the bottom margin also clears the navigation bar and the
        // visible bottom bar. For example, 19 + 126 + 246 gives 391 px.
        View videoSmallAndFixedContainer = (View) videoFixedView.getParent();
        int videoSmallAndFixedViewMarginPixels = DensityUtils.dp2px(getContext(), 6.5f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                videoSmallAndFixedContainer.getLayoutParams();
        layoutParams.bottomMargin = videoSmallAndFixedViewMarginPixels;
        layoutParams.rightMargin = videoSmallAndFixedViewMarginPixels;
        layoutParams.topMargin = videoSmallAndFixedViewMarginPixels;
        layoutParams.leftMargin = videoSmallAndFixedViewMarginPixels;
        if (!showFullScreen) {
            // An invisible bar counts as height 0. getHeight is only meaningful after the bar has
            // been laid out.
            int toolbarHeight = mBottomButtonContainer.getVisibility() == View.VISIBLE
                    ? mBottomButtonContainer.getHeight() : 0;
            layoutParams.bottomMargin += navigationBarHeight + toolbarHeight;

        }
        videoSmallAndFixedContainer.setLayoutParams(layoutParams);
    }

    /**
     * 获取大屏的横屏功能的列数
     *
     * @return 列数
     */
    private int getVideoLargeLandSpanCount() {
        int itemCount = videoLargeAdapter.getItemCount();
        // For example, 0 items gives 1 column, 3 gives 3 and 6 gives 3, so six tiles fill two rows
        // of three.
        return itemCount == 0 ? 1 : itemCount < 5 ? itemCount : 3;
    }

    private void onVideoDoubleClicked(String uid) {
        // Full screen toggles when the call has more than two participants, when the own tile is
        // tapped, or when a different user is already full screen. In a two-person call with
        // nobody full screen, a double tap on the remote tile changes nothing.
        boolean isMore = JCFunction.getInstance().getParticipants().size() > 2;
        if (isMore || TextUtils.equals(uid, JCFunction.getInstance().getUserId())
                || !TextUtils.isEmpty(mFullScreenUserId) && !TextUtils.equals(mFullScreenUserId, uid)) {
            // Tapping the user who is already full screen clears the mode. Any other uid becomes
            // the new full-screen user.
            if (TextUtils.equals(uid, mFullScreenUserId)) {
                mFullScreenUserId = null;
            } else {
                mFullScreenUserId = uid;
            }
            updateVideoListView();
        }
    }

    private void updateAudio(String uid) {
        // The fixed tile is rebound on every audio change, whatever the uid, whenever it is
        // visible. It is only visible when mFixedJCMediaChannelParticipant is non-null.
        if (videoFixedView.getVisibility() == View.VISIBLE) {
            ConfVideoAdapter.bindView(videoFixedView,
                    mFixedJCMediaChannelParticipant.jcMediaChannelParticipant,
                    mFixedJCMediaChannelParticipant.jcMediaDeviceVideoCanvas, false, false);
        }

        List<VideoJCMediaChannelParticipantData.CallCenterPart> largeParts = videoLargeAdapter.getData();
        List<VideoJCMediaChannelParticipantData.CallCenterPart> smallParts = videoSmallAdapter.getData();

        // Only the first matching position in each list is refreshed.
        for (int i = 0; i < largeParts.size(); i++) {
            if (TextUtils.equals(largeParts.get(i).jcMediaChannelParticipant.getUserId(), uid)) {
                videoLargeAdapter.notifyItemChanged(i);
                break;
            }
        }
        for (int i = 0; i < smallParts.size(); i++) {
            if (TextUtils.equals(smallParts.get(i).jcMediaChannelParticipant.getUserId(), uid)) {
                videoSmallAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void updateVideoListView() {
        // Engine callbacks can arrive while the fragment is detached; touching views then is
        // skipped.
        if (!isAdded()) {
            return;
        }

        VideoJCMediaChannelParticipantData videoJCMediaChannelParticipantData =
                getVideoConfParticipantData();
        // Tiles are square only when more than one large tile is shown. A single tile keeps the
        // adapter's other shape.
        videoLargeAdapter.setSquare(videoJCMediaChannelParticipantData
                .getLargeParticipants().size() > 1);
        videoLargeAdapter.setNewData(videoJCMediaChannelParticipantData.getLargeParticipants());
        adjustVideoLargeView();

        // The small strip and the fixed tile are refreshed after the large grid, from the same
        // snapshot.
        videoSmallAdapter.setNewData(videoJCMediaChannelParticipantData.getSmallParticipants());
        updateSelfVideoView(videoJCMediaChannelParticipantData.getFixedParticipant());
    }

    /**
     * 计算会议音视频界面数据
     *
     * @return 计算好的会议音视频界面数据
     */
    private VideoJCMediaChannelParticipantData getVideoConfParticipantData() {
        List<VideoJCMediaChannelParticipantData.CallCenterPart> largeParticipants = new ArrayList<>();
        List<VideoJCMediaChannelParticipantData.CallCenterPart> smallParticipants = new ArrayList<>();
        VideoJCMediaChannelParticipantData.CallCenterPart fixedParticipant = null;
        // Outside video state all three regions are empty, which hides the fixed tile.
        if (isVideoState()) {
            List<JCMediaChannelParticipant> jcMediaChannelParticipants =
                    JCFunction.getInstance().getParticipants();
            if (TextUtils.isEmpty(mFullScreenUserId)) {
                // Without a full-screen user, the own uid goes to fixed. The first six remote
                // video users go large, and everyone else goes small. For example, self with
                // video, A with video and B with audio only gives fixed self, large [A] and small
                // [B]. A seventh video user would go small.
                for (JCMediaChannelParticipant jc : jcMediaChannelParticipants) {
                    if (TextUtils.equals(jc.getUserId(), JCFunction.getInstance().getUserId())) {
                        fixedParticipant = new VideoJCMediaChannelParticipantData.CallCenterPart(jc, mCanvasMap.get(jc.getUserId()));
                    } else if (jc.isVideo() && largeParticipants.size() < 6) {
                        largeParticipants.add(new VideoJCMediaChannelParticipantData.CallCenterPart(jc, mCanvasMap.get(jc.getUserId())));
                    } else {
                        smallParticipants.add(new VideoJCMediaChannelParticipantData.CallCenterPart(jc, mCanvasMap.get(jc.getUserId())));
                    }
                }
                // When no remote video is shown, the local video moves into the large grid and the
                // fixed tile is hidden.
                if (largeParticipants.isEmpty() && fixedParticipant != null
                        && fixedParticipant.jcMediaChannelParticipant.isVideo()) {
                    largeParticipants.add(fixedParticipant);
                    fixedParticipant = null;
                }
            } else {
                // With a full-screen user, only that user is large, the own uid is fixed, and
                // everyone else is small regardless of video. The first branch wins for the own
                // uid, so self in full screen leaves the fixed tile hidden.
                for (JCMediaChannelParticipant jc : jcMediaChannelParticipants) {
                    if (TextUtils.equals(jc.getUserId(), mFullScreenUserId)) {
                        largeParticipants
                                .add(new VideoJCMediaChannelParticipantData.CallCenterPart(jc,
                                        mCanvasMap.get(jc.getUserId())));
                    } else if (TextUtils.equals(jc.getUserId(),
                            JCFunction.getInstance().getUserId())) {
                        fixedParticipant = new VideoJCMediaChannelParticipantData.CallCenterPart(
                                jc, mCanvasMap.get(jc.getUserId()));
                    } else {
                        smallParticipants.add(new VideoJCMediaChannelParticipantData.
                                CallCenterPart(jc, mCanvasMap.get(jc.getUserId())));
                    }
                }
            }
        }
        // Detaches every canvas view from its old tile first. Android refuses to add a view that
        // already has a parent when the adapters rebind.
        clearCanvasParent();
        return new VideoJCMediaChannelParticipantData(largeParticipants, smallParticipants,
                fixedParticipant);
    }

    private void clearCanvasParent() {
        Iterator<Map.Entry<String, JCMediaDeviceVideoCanvas>> iter = mCanvasMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, JCMediaDeviceVideoCanvas> entry = iter.next();
            JCMediaDeviceVideoCanvas canvas = entry.getValue();
            // The cast assumes each canvas view sits directly in a FrameLayout. Any other parent
            // type would throw ClassCastException.
            FrameLayout parent = (FrameLayout) canvas.getVideoView().getParent();

            if (parent != null) {
                parent.removeView(canvas.getVideoView());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void updateAudioColumnCount() {
        GridLayoutManager layoutManager =
                Objects.requireNonNull((GridLayoutManager) audioFocusRecyclerView.getLayoutManager());
        int columnCount = getColumnCount(mGridAdapter.getItemCount());
        if (layoutManager.getSpanCount() != columnCount) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
            audioFocusRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    private void updateSelfVideoView(VideoJCMediaChannelParticipantData.CallCenterPart fixedJCMediaChannelParticipant) {
        // The tile is visible only in video state with a fixed part. Its binding is refreshed
        // whenever a part is given.
        mFixedJCMediaChannelParticipant = fixedJCMediaChannelParticipant;
        videoFixedView.setVisibility(isVideoState() && mFixedJCMediaChannelParticipant != null
                ? View.VISIBLE : View.GONE);
        if (mFixedJCMediaChannelParticipant != null) {
            ConfVideoAdapter.bindView(videoFixedView,
                    mFixedJCMediaChannelParticipant.jcMediaChannelParticipant,
                    mFixedJCMediaChannelParticipant.jcMediaDeviceVideoCanvas, false, false);
        }
    }

    private boolean needUpdateAudioListView() {
        // Compares by reference, so it is true only while the adapter still holds the same list
        // object.
        return (mAudioParticipantList == mGridAdapter.getData());
    }

    private boolean isVideoState() {
        // Only initVideoUidList adds to this list, so the audio or video decision is made during
        // setup.
        return mVideoParticipantUidList.size() > 0;
    }

    /**
     * Null or empty means no one is full screen. Set by onVideoDoubleClicked and saved to ConfInfo
     * in showFloatWindow.
     */
    String mFullScreenUserId;

    private void initViews() {
        ConfViewUtils.colorEndCircleButton(mBtnEnd, R.drawable.call_decline_state);
        ConfViewUtils.colorNormalCircleButton(mBtnMute, R.drawable.conf_mute_state);
        ConfViewUtils.colorNormalCircleButton(mBtnCamera, R.drawable.call_camera_state);
        ConfViewUtils.colorNormalCircleButton(mBtnSpeaker, R.drawable.conf_speaker_state);
        ConfViewUtils.colorNormalCircleButton(mBtnMore, R.drawable.conf_more_state);
        setIvBtnEnable(mBtnConfDetail, true);
        setIvBtnEnable(mBtnMember, true);
        setIvBtnEnable(mBtnAdd, true);

        // Button states come from ConfInfo, where showFloatWindow stored them before minimizing.
        mBtnMute.setSelected(ConfInfo.getInstance().isMute());
        mBtnCamera.setSelected(ConfInfo.getInstance().isCamera());
        mBtnSpeaker.setSelected(ConfInfo.getInstance().isSpeaker());

        ThirdPartyCompact.setViewFocusable(mBtnEnd);
        ThirdPartyCompact.requestFocus(mBtnEnd);

        mConfChronometer.setBase(ConfInfo.getInstance().getCallTime());
        mConfChronometer.start();

        // The title shows the agent participant's display name, or that participant's uid when the
        // name is empty.
        mTvConfName.setText(TextUtils.isEmpty(JCFunction.getInstance().getAgentParticipant().getDisplayName())
                ? JCFunction.getInstance().getAgentParticipant().getUserId()
                : JCFunction.getInstance().getAgentParticipant().getDisplayName());
    }

    public void setFullScreen(boolean enable) {
        // INVISIBLE keeps the bars' layout space. isFullScreen reads the bottom bar, so both bars
        // must keep switching together. The activity cast requires the fragment to be hosted by
        // ConfActivity.
        mTopButtonContainer.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
        mBottomButtonContainer.setVisibility(!enable ? View.VISIBLE : View.INVISIBLE);

        if (enable) {
            ((ConfActivity) requireActivity()).showFullScreen(true);
        } else {
            ((ConfActivity) requireActivity()).exitFullScreen(false);
        }
    }

    private boolean isFullScreen() {
        return mBottomButtonContainer.getVisibility() != View.VISIBLE;
    }

    private void hidePopAudioList() {

    }

    private void setIvBtnEnable(ImageView ivBtn, boolean enable) {
        // A disabled button is tinted white at 0.15 alpha. An enabled one is tinted plain white.
        int color = enable ? Color.WHITE : MtcThemeColor.getColorAlpha(Color.WHITE, 0.15f);

        ivBtn.setImageDrawable(DrawableUtils.tintColor(ivBtn.getDrawable(), color));
        ivBtn.setEnabled(enable);
    }

    void onBlankSpaceClicked() {
        // In audio state a single tap leaves the bars as they are.
        if (isVideoState()) {
            setFullScreen(!isFullScreen());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conf_button_end) {
            // The engine call ends before the hosting activity closes.
            JCFunction.getInstance().term();
            getActivity().finish();
        } else if (v.getId() == R.id.conf_button_more) {
            ConfMoreFragment.showDialog(requireActivity());
        } else if (v.getId() == R.id.conf_button_camera) {
            // The selection flips first. The local canvas and the video upload then follow the new
            // state: selected resumes and sends, unselected pauses and stops.
            mBtnCamera.setSelected(!mBtnCamera.isSelected());
            if (mBtnCamera.isSelected()) {
                mLocalCanvas.resume();
                JCFunction.getInstance().enableVideo(true);
            } else {
                mLocalCanvas.pause();
                JCFunction.getInstance().enableVideo(false);
            }
        } else if (v.getId() == R.id.conf_button_mute) {
            // Audio is enabled exactly when the button was selected before the click, and then the
            // selection flips. So a selected button stands for muted.
            JCFunction.getInstance().enableAudio(mBtnMute.isSelected());
            mBtnMute.setSelected(!mBtnMute.isSelected());
        } else if (v.getId() == R.id.conf_button_speaker) {
            // The speaker is set to the state the button is about to take, and then the button
            // flips.
            JCFunction.getInstance().enableSpeaker(!mBtnSpeaker.isSelected());
            mBtnSpeaker.setSelected(!mBtnSpeaker.isSelected());
        } else if (v.getId() == R.id.conf_button_minimize) {
            // Minimizing is refused while the local user is the one sharing the screen.
            if (TextUtils.equals(JCFunction.getInstance().getUserId(), JCFunction.getInstance().getShareUserId())) {
                Toast.makeText(getActivity(), getString(R.string.stop_screenshare), Toast.LENGTH_SHORT).show();
            } else {
                // A false result means overlay permission is missing, so the user is sent to grant
                // it instead.
                if (!showFloatWindow(getActivity(), true)) {
                    showDrawOverlayPermissionDialog();
                }
            }
        } else if (v.getId() == R.id.conf_button_member) {
            ConfParticipantListFragment.showDialog(requireActivity());
        }
    }

    boolean showFloatWindow(Context context, boolean removeActivity) {
        // Nothing is shown or saved without overlay permission. In that case the method returns
        // false and leaves all state untouched.
        if (SettingsCompat.canDrawOverlays(context)) {
            ConfFloatWindow confFloatWindow = new ConfFloatWindow(context, context.getResources().getBoolean(R.bool.isDark));
            confFloatWindow.showCalling(mConfChronometer.getBase());
            confFloatWindow.show();

            // Full-screen user and button states are stored in ConfInfo. onActivityCreated and
            // initViews read them back when the conference screen reopens.
            ConfInfo.getInstance().setConfFloatWindow(confFloatWindow);
            ConfInfo.getInstance().setFullScreenUserId(mFullScreenUserId);
            ConfInfo.getInstance().setMute(mBtnMute.isSelected());
            ConfInfo.getInstance().setSpeaker(mBtnSpeaker.isSelected());
            ConfInfo.getInstance().setCamera(mBtnCamera.isSelected());
            // The activity is finished only when asked and when the context is an Activity, so the
            // float window takes over the call display.
            if (removeActivity && context instanceof Activity) {
                ((Activity) context).finish();
            }
            return true;
        }
        return false;
    }

    private void showDrawOverlayPermissionDialog() {
        DialogUtils.showDrawOverlayPermissionDialog(requireContext());
    }
}
