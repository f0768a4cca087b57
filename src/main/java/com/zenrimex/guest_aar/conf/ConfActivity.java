/*
 * Hosts a guest call: the activity shows a waiting fragment until the call reports talking, then
 * swaps in the conference fragment, and closes when the call ends. It registers an engine callback
 * in onCreate and removes it in onDestroy. That callback drives the fragment switches, the
 * screen-share updates and the end-of-call handling. The activity also manages the full-screen
 * system bars, a grey background view placed behind the content, and the floating window shown
 * after screen sharing is granted.
 */
package com.zenrimex.guest_aar.conf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrimex.cloud.JCGuest;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.utils.MtcUtils;
import com.zenrimex.guest_aar.utils.NavigationBarManager;
import com.zenrimex.guest_aar.utils.SettingsCompat;
import com.zenrimex.guest_aar.utils.SystemBarUtils;
import com.zenrimex.guest_aar.windows.ConfScreenFloatWindow;

public class ConfActivity extends AppCompatActivity {

    public static final String EXTRA_CONF_INFO = "extra_conf_info";
    private static final String TAG = "ConfActivityLog";
    private ConfScreenFloatWindow mConfFloatWindow;
    RelativeLayout mRootView;

    private int mVideoParticipantCount = 1;

    protected ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These window flags let the call appear over the lock screen and dismiss the keyguard;
        // they are set before super.onCreate and setContentView.
        setupWindowManager();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call1);
        mRootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        NavigationBarManager.getInstance().setUpActivity(this);

        // A call already talking at creation opens the conference view directly; any other state
        // starts on the waiting screen.
        if (JCFunction.getInstance().getCallState() == JCGuest.CALL_STATE_TALKING) {
            setBackground(false);
            onShowConfView();
            exitFullScreen(true);
        }else {
            onShowWaitView();
        }
        // The callback field is initialised at construction, so it is non-null here; it is removed
        // again in onDestroy.
        JCFunction.getInstance().addCustomCallback(mJCEngineCallBack);
    }

    private void onShowWaitView() {
        if (!(getCurrentFragment() instanceof ConfWaitingFragment)) {
            switchFragment(ConfWaitingFragment.newInstance());
        }
    }

    private void setupWindowManager() {
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        window.setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        JCLog.info(TAG, "onDestroy");

        JCFunction.getInstance().removeCustomCallback(mJCEngineCallBack);
        mJCEngineCallBack = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JCLog.info(TAG, "onResume");
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: it asks for confirmation, and only the positive
        // button ends the call through term() before finishing, while cancelling leaves the call
        // running.
        new AlertDialog.Builder(this)
                .setMessage("正在通话中，确定要退出么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JCFunction.getInstance().term();
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public Context getContext() {
        return this;
    }

    public void onShowConfView() {
        if (!(getCurrentFragment() instanceof ConfMainFragment)) {
            switchFragment(ConfMainFragment.newInstance());
        }
    }

    public void onScreenShareChanged(boolean isSelfShare, boolean start, String shareRenderId, String userId, boolean isScreenShare) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof ConfMainFragment) {
            ((ConfMainFragment) fragment).onScreenShareChanged(isSelfShare, start, shareRenderId, userId, isScreenShare);
        }
    }

    private void switchFragment(BaseFragment next) {
        // Each switch also turns the screen on and keeps it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // commitAllowingStateLoss lets a switch made from an engine callback go ahead after the
        // activity state has been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_root_view, next)
                .commitAllowingStateLoss();
    }

    private void setVideoParticipantCount(int count) {
        // Only a change of count matters, and only counts of 0 and 1 touch the background: 1 hides
        // the grey image, 0 shows it, and larger counts leave it as it is.
        if (mVideoParticipantCount == count) {
            return;
        }
        mVideoParticipantCount = count;
        if (mVideoParticipantCount == 0 || mVideoParticipantCount == 1) {
            setBackground(mVideoParticipantCount == 1);
        }
    }

    private BaseFragment getCurrentFragment() {
        // Returns null before the first switch, which the instanceof checks in the callers
        // tolerate; anything placed in the root container must extend BaseFragment, or this cast
        // fails.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.rl_root_view);
    }

    public boolean showFullScreen(boolean isFullScreen) {
        boolean mFullScreen = false;
        // Landscape on a phone forces full screen even when the caller passes false; the return
        // value says whether the bars were hidden.
        if (isFullScreen || isNeedHideSystemUI()) {
            mFullScreen = true;
            SystemBarUtils.hideSystemUI(this);
        }
        return mFullScreen;
    }

    public boolean exitFullScreen(boolean isExitFullScreen) {
        boolean mFullScreen = false;
        // The mirror rule: the bars come back, with the grey background, when asked or whenever
        // full screen is not forced, so a landscape phone keeps them hidden unless
        // isExitFullScreen is true.
        if (isExitFullScreen || !isNeedHideSystemUI()) {
            SystemBarUtils.showSystemUI(this);
            setBackground(false);
            mFullScreen = true;
        }
        return mFullScreen;
    }

    protected boolean isNeedHideSystemUI() {
        return !MtcUtils.isPad(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setBackground(boolean isIdle) {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // The background is the first child of the decor view, behind the content. If it already
        // exists, only its visibility changes. Otherwise a grey image is inserted at index 0, and
        // only when it should be shown, so idle calls made before any display add nothing.
        View childAt = rootView.getChildAt(0);
        if (childAt instanceof ImageView) {
            childAt.setVisibility(isIdle ? View.GONE : View.VISIBLE);
        } else {
            if (!isIdle) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rootView.addView(imageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageResource(R.drawable.theme_call_background_pure_grey);
            }
        }
    }

    JCEngineCallBack mJCEngineCallBack = new JCEngineCallBack() {
        @Override
        public void onCallPropertyChange(JCMediaChannel.PropChangeParam param) {
            super.onCallPropertyChange(param);
            // Screen-share updates are forwarded only when this user is not the sharer, so the
            // isSelfShare argument is always false here, and start is true while a share render id
            // is present.
            if (!TextUtils.equals(JCFunction.getInstance().getUserId(), JCFunction.getInstance().getShareUserId())) {
                onScreenShareChanged(TextUtils.equals(JCFunction.getInstance().getUserId(), JCFunction.getInstance().getShareUserId()), !TextUtils.isEmpty(JCFunction.getInstance().getShareRenderId()), JCFunction.getInstance().getShareRenderId(), JCFunction.getInstance().getShareUserId(), false);
            }
        }

        @Override
        public void onCallStateChanged(int state, int reason) {
            // Talking shows the conference view; termed closes the activity from the conference
            // view, or from the waiting view with TERM_REASON_OTHER after a failure dialog.
            if (state == JCGuest.CHANGE_TYPE_TALKING) {
                setBackground(false);
                onShowConfView();
            } else if (state == JCGuest.CHANGE_TYPE_TERMED) {
                //根据通话状态
                if (getCurrentFragment() instanceof ConfMainFragment) {
                    finish();
                }else if (getCurrentFragment() instanceof ConfWaitingFragment && reason == JCGuest.TERM_REASON_OTHER) {
                    new AlertDialog.Builder(ConfActivity.this)
                            .setMessage(getString(R.string.call_fail))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with RESULT_OK turns on screen sharing in the engine and then shows
        // the float window.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                JCFunction.getInstance().enableScreenShare(true);
                showScreenFloatWindow();
            }
        }
    }

    public ConfScreenFloatWindow getConfScreenFloatWindow() {
        return mConfFloatWindow;
    }

    private void showScreenFloatWindow() {
        // Without overlay permission nothing is shown, even though the caller has already enabled
        // sharing.
        if (!SettingsCompat.canDrawOverlays(this)) {
            return;
        }
        // The float window is created once per activity and reused on later grants; it is also
        // stored in ConfInfo, so it can be reached and reset outside this activity.
        if (mConfFloatWindow == null) {
            mConfFloatWindow = new ConfScreenFloatWindow(this);
        }
        mConfFloatWindow.show();
        ConfInfo.getInstance().setConfScreenFloatWindow(mConfFloatWindow);
        // Launching the home screen sends the app to the background, leaving the float window over
        // whatever is shown next.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
