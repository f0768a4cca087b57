/*
 * Runs the waiting screen while a guest call is queued. A Timer fires every second and posts a
 * message to a Handler, which advances an elapsed counter shown as HH:MM:SS. At each full minute
 * the Handler switches the panels to a continue prompt. The engine callback starts the waiting
 * audio when the call state becomes waiting, shows the queue position, and applies urgent-request
 * results. Buttons end the call, request urgent handling, or dismiss the prompt. The callback and
 * timer start in onActivityCreated and are removed in onDestroyView.
 */
package com.zenrimex.guest_aar.conf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenrimex.cloud.JCGuest;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.utils.MediaUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ConfWaitingFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mTermButton;
    private TextView mQueryCountTextView;
    private TextView mTimeCountTextView;
    private TextView mStatusTextView;
    private LinearLayout mLlUrgent;
    private TextView mStatusUrgent;
    private Button mRequestUrgentButton;
    private Button mContinueButton;
    private LinearLayout mLlContinue;
    private LinearLayout mLlWait;
    private LinearLayout mLlContinueText;
    /**
     * mTask and mTimer are created together in startTimeCount and nulled by cancelTimer.
     */
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * The message code that the TimerTask sends and the Handler matches.
     */
    final int WHAT = 101;
    /**
     * Counts ticks, one per second, and is increased only on the Handler.
     */
    private int mTimeCountSeconds = 0;

    /**
     * Set to true only by a successful urgent result. While it is set, the urgent button click
     * does nothing.
     */
    private boolean requestUrgentButtonFlag = false;


    public static ConfWaitingFragment newInstance() {
        return new ConfWaitingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_waiting, null);
        mTimeCountTextView = view.findViewById(R.id.time_count_text_view);
        mLlWait = view.findViewById(R.id.ll_wait);
        mStatusUrgent = view.findViewById(R.id.tv_urgent);
        mRequestUrgentButton = view.findViewById(R.id.bt_urgent);
        mQueryCountTextView = view.findViewById(R.id.query_count_text_view);
        mStatusTextView = view.findViewById(R.id.status_text_view);
        mTermButton = view.findViewById(R.id.term);
        mLlUrgent = view.findViewById(R.id.ll_urgent);
        mContinueButton = view.findViewById(R.id.bt_continue);
        mLlContinueText = view.findViewById(R.id.ll_continue_text);
        mLlContinue = view.findViewById(R.id.ll_continue);

        // The screen starts with the access_wait status and the end-call area visible.
        mStatusTextView.setText(getString(R.string.access_wait));
        mTermButton.setVisibility(View.VISIBLE);

        view.findViewById(R.id.bt_end).setOnClickListener(this);
        view.findViewById(R.id.bt_urgent).setOnClickListener(this);
        view.findViewById(R.id.bt_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before the timer starts, so queue updates can arrive from the
        // start.
        JCFunction.getInstance().addCustomCallback(mWaitingCallBack);
        startTimeCount();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.e("ConfWaitingFragment", "onInvisible");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        Log.e("ConfWaitingFragment", "onVisible");
    }

    @Override
    public void onDestroyView() {
        // Stops the waiting audio started once waiting, then the timer, so no further ticks are
        // scheduled once the view goes away.
        MediaUtils.closeMedia();
        cancelTimer();
        super.onDestroyView();
        JCFunction.getInstance().removeCustomCallback(mWaitingCallBack);
    }

    /**
     * Cancels both the Timer and its task, then nulls them, so calling this twice does no harm.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    private void startTimeCount() {
        // A Handler built without a Looper uses the calling thread's looper, which here is the
        // main thread, so handleMessage may update views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT:
                        // The counter is increased before it is shown, so the first tick displays
                        // 00:00:01.
                        mTimeCountSeconds++;
                        // For example, 3725 seconds gives 3725/60/60 = 1, then 3725%3600/60 = 2,
                        // then 3725%3600%60 = 5, which shows "01:02:05".
                        String currentTime = String.format("%02d", mTimeCountSeconds / 60 / 60) + ":"
                                + String.format("%02d", mTimeCountSeconds % 3600 / 60) + ":"
                                + String.format("%02d", (mTimeCountSeconds % 3600) % 60);
                        mTimeCountTextView.setText(currentTime);

                        // Every full minute, ask the user whether to keep waiting
                        if (mTimeCountSeconds % 60 == 0) {
                            // The visibility check stops a later minute from toggling the panels
                            // again while the prompt is already open.
                            if (mLlContinueText.getVisibility() != View.VISIBLE) {
                                mLlContinueText.setVisibility(View.VISIBLE);
                                mLlWait.setVisibility(View.INVISIBLE);
                                mLlContinue.setVisibility(View.VISIBLE);
                                mLlUrgent.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };

        mTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts a message. The timestamp in obj
                // is not read by handleMessage.
                Message message = new Message();
                message.what = WHAT;
                message.obj = System.currentTimeMillis();
                handler.sendMessage(message);
            }
        };
        mTimer = new Timer();
        // The first tick comes after 1 s and then repeats every 1 s with fixed delay, so ticks can
        // drift when the thread is late.
        mTimer.schedule(mTask, 1000L, 1000L);
    }

    private JCEngineCallBack mWaitingCallBack = new JCEngineCallBack() {
        @Override
        public void onCallStateChanged(int callState, int reason) {
            // Plays the waiting audio through the speaker.
            if (callState == JCGuest.CHANGE_TYPE_WAITING) {
                JCFunction.getInstance().enableSpeaker(true);
                MediaUtils.init(getActivity(), R.raw.audio_calling);
                MediaUtils.startPlay();
            }
        }

        @Override
        public void onCallQueueCount(int queryCount, int queryTime) {
            super.onCallQueueCount(queryCount, queryTime);
            // Queue updates are ignored while the continue prompt shows, so they don't reopen the
            // panels over it.
            if (mLlContinueText.getVisibility() != View.VISIBLE) {
                mLlWait.setVisibility(View.VISIBLE);
                mLlUrgent.setVisibility(View.VISIBLE);
                mQueryCountTextView.setText(String.valueOf(queryCount));
                mRequestUrgentButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUrgentResult(boolean success) {
            super.onUrgentResult(success);
            // On success the queue count shows 0 and the button stays disabled and selected, and
            // the flag blocks any further request.
            if (success) {
                mStatusTextView.setText(getString(R.string.request_urgent));
                Toast.makeText(getActivity(), R.string.request_urgent_text_success, Toast.LENGTH_SHORT).show();
                mQueryCountTextView.setText("0");
                mStatusUrgent.setText(getString(R.string.request_urgent_success));

                mRequestUrgentButton.setEnabled(false);
                mRequestUrgentButton.setSelected(true);
                requestUrgentButtonFlag = true;
            } else {
                Toast.makeText(getActivity(), R.string.request_urgent_text_failed, Toast.LENGTH_SHORT).show();
                mRequestUrgentButton.setEnabled(true);
                mRequestUrgentButton.setSelected(false);
                mStatusUrgent.setText(getString(R.string.request_urgent));
                requestUrgentButtonFlag = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_end) {
            // Ends the call through JCFunction and then finishes the host activity.
            JCFunction.getInstance().term();
            getActivity().finish();
        } else if (v.getId() == R.id.bt_urgent) {
            if (requestUrgentButtonFlag == false) {
                // On a true return the button is disabled and selected until onUrgentResult sets
                // its state. On false only a toast is shown.
                if (JCFunction.getInstance().requestUrgent()) {
                    mStatusUrgent.setText("");
                    mRequestUrgentButton.setEnabled(false);
                    mRequestUrgentButton.setSelected(true);
                    requestUrgentButtonFlag = false;
                } else {
                    Toast.makeText(getActivity(), R.string.request_urgent_failed, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v.getId() == R.id.bt_continue) {
            // Closes the prompt and restores the wait and urgent panels, and the next full minute
            // brings the prompt back.
            if (mLlContinue.getVisibility() == View.VISIBLE) {
                mLlWait.setVisibility(View.VISIBLE);
                mLlContinueText.setVisibility(View.INVISIBLE);
                mLlContinue.setVisibility(View.GONE);
                mLlUrgent.setVisibility(View.VISIBLE);
            }
        }
    }
}
