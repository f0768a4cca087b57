/*
 * Drives ConfActivity, the built-in call screen, through GuestCall with the call view turned on:
 * JCManager starts the screen when the app calls, and each test opens it from the intent that was
 * started. waiting and talking build the queue stage and the conversation stage that tests extend,
 * and rotated recreates the activity in landscape. The agent's side, joining, leaving, media
 * changes, screen share and ending the conference, is played through MtcTestPeer, and each step
 * idles or lays out the main looper before views, dialogs, toasts, float windows and JCFunction
 * state are checked. tap, doubleTap and floatWindowView build touch events by hand and find the
 * view a float window added.
 */
package com.zenrimex.guest_aar.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.guest_aar.GuestCall;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.conf.screenShare.MyZmfActivity;
import com.zenrimex.guest_aar.dialog.ConfMoreFragment;
import com.zenrimex.guest_aar.ui.CircleButton;
import com.zenrimex.guest_aar.utils.DensityUtils;
import com.zenrimex.guest_aar.windows.ConfFloatWindow;
import com.zenrimex.guest_aar.windows.ConfScreenFloatWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/** A10–A16: the call screen ConfActivity, opened by JCManager when the app calls a group. */
@RunWith(RobolectricTestRunner.class)
public class ConfActivityTest {
    /**
     * Keeps the activities opened so tearDown can destroy them and end the call.
     */
    private final GuestCall call = new GuestCall();

    @After
    public void tearDown() {
        call.tearDown();
    }

    /** Logs in, calls and opens the screen JCManager starts; returns it once the queue position shows. */
    private ConfActivity waiting() throws Exception {
        call.login(true);
        // call.call() returns the intent JCManager started, and the screen is opened from it
        // before the server has answered.
        ConfActivity activity = call.open(ConfActivity.class, call.call());
        final TextView position = activity.findViewById(R.id.query_count_text_view);
        // The position is filled in from a Timer thread; await polls for about 3 seconds before
        // failing.
        GuestCall.await(() -> position.getText().length() > 0);
        return activity;
    }

    @Test
    public void waitInTheQueueRequestUrgentAndHangUp() throws Exception {
        ConfActivity activity = waiting();
        assertEquals(activity.getString(R.string.access_wait), ((TextView) activity.findViewById(R.id.status_text_view)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.query_count_text_view)).getText().toString());
        // The speaker is already on while waiting in the queue.
        assertTrue(GuestCall.device().isSpeakerOn());

        Button urgent = activity.findViewById(R.id.bt_urgent);
        assertEquals(View.VISIBLE, urgent.getVisibility());
        urgent.performClick();
        // The button is disabled by the click itself, before the result has come back.
        assertFalse(urgent.isEnabled());
        GuestCall.idle();
        // The success text and the toast appear only once idling delivers the urgent result.
        assertEquals(activity.getString(R.string.request_urgent_success), ((TextView) activity.findViewById(R.id.tv_urgent)).getText().toString());
        assertEquals(activity.getString(R.string.request_urgent_text_success), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bt_end).performClick();
        assertTrue(activity.isFinishing());
        GuestCall.idle();
        assertEquals(0, JCFunction.getInstance().getCallState());
        // After hanging up, the peer reports -1 as guest01's conference.
        assertEquals(-1, MtcTestPeer.conferenceOf(GuestCall.USER));
    }

    @Test
    public void aCallThatFailsWhileWaitingShowsTheCallFailedDialog() throws Exception {
        ConfActivity activity = waiting();
        // Ends the conference guest01 is waiting in, with 2000; the screen stays open behind the
        // call-failed dialog until its positive button is pressed.
        MtcTestPeer.endConference(MtcTestPeer.conferenceOf(GuestCall.USER), 2000);
        GuestCall.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.call_fail), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GuestCall.idle();
        assertTrue(activity.isFinishing());
    }

    /** ...and the agent joins: the conference page of ConfMainFragment shows. */
    private ConfActivity talking() throws Exception {
        ConfActivity activity = waiting();
        call.agentJoins();
        // 3 is the call state the agent's joining leads to.
        assertEquals(3, JCFunction.getInstance().getCallState());
        return activity;
    }

    @Test
    public void talkWithTheAgentThenHangUp() throws Exception {
        ConfActivity activity = waiting();
        // Two minutes pass in the queue first, so a timer started while waiting would show more
        // than 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        call.agentJoins();
        assertEquals(GuestCall.AGENT_NAME, ((TextView) activity.findViewById(R.id.tv_conf_name)).getText().toString());
        assertEquals("the timer counts the talk, not the queue", "00:00", ((Chronometer) activity.findViewById(R.id.chronometer_conf)).getText().toString());
        RecyclerView large = activity.findViewById(R.id.videoLargeRecyclerView);
        assertEquals(1, large.getChildCount());
        // With a single tile the list's left margin must equal 6.5 dp converted to pixels by
        // DensityUtils.
        assertEquals("one tile is inset as computed", DensityUtils.dp2px(activity, 6.5f), ((ViewGroup.MarginLayoutParams) large.getLayoutParams()).leftMargin);
        // The agent's tile and the fixed self view each hold exactly one video view in
        // fl_VideoView.
        assertEquals(1, ((ViewGroup) large.getChildAt(0).findViewById(R.id.fl_VideoView)).getChildCount());
        View self = activity.findViewById(R.id.videoFixedView);
        assertEquals(View.VISIBLE, self.getVisibility());
        assertEquals(1, ((ViewGroup) self.findViewById(R.id.fl_VideoView)).getChildCount());

        CircleButton mute = activity.findViewById(R.id.conf_button_mute);
        mute.performClick();
        GuestCall.idle();
        assertTrue(mute.isSelected());
        assertFalse(JCFunction.getInstance().getSelfParticipant().isAudio());

        CircleButton speaker = activity.findViewById(R.id.conf_button_speaker);
        // Starts selected because the speaker was on while waiting; one click turns the button and
        // the speaker off with no idle in between.
        assertTrue(speaker.isSelected());
        speaker.performClick();
        assertFalse(speaker.isSelected());
        assertFalse(GuestCall.device().isSpeakerOn());

        CircleButton camera = activity.findViewById(R.id.conf_button_camera);
        // Selected while self's camera is on; deselecting it stops self's video once the change
        // has been idled through.
        assertTrue(camera.isSelected());
        camera.performClick();
        GuestCall.idle();
        assertFalse(camera.isSelected());
        assertFalse(JCFunction.getInstance().getSelfParticipant().isVideo());

        activity.findViewById(R.id.conf_button_end).performClick();
        assertTrue(activity.isFinishing());
        GuestCall.idle();
        assertEquals(0, JCFunction.getInstance().getCallState());
    }

    @Test
    public void anAgentWhoseCameraIsOffAtFirstShowsVideoOnceItTurnsOn() throws Exception {
        ConfActivity activity = waiting();
        // The agent joins and reports audio on, video off before the layout pass; without video it
        // sits in the small strip, not the large list.
        MtcTestPeer.freeAgent(GuestCall.AGENT);
        MtcTestPeer.setMedia(GuestCall.AGENT, true, false);
        GuestCall.layout();
        RecyclerView small = activity.findViewById(R.id.videoSmallRecyclerView);
        assertEquals("the agent waits in the strip", 1, small.getChildCount());

        MtcTestPeer.setMedia(GuestCall.AGENT, true, true);
        // Three seconds of looper time let the switch to video put the agent into the large list
        // with a video view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView large = activity.findViewById(R.id.videoLargeRecyclerView);
        assertEquals(1, ((ViewGroup) large.getChildAt(0).findViewById(R.id.fl_VideoView)).getChildCount());
    }

    /** ...and the screen is turned, which rebuilds the view of the retained conference page. */
    private ConfActivity rotated() {
        // Adding the land qualifier before recreate makes the new activity load landscape
        // resources.
        RuntimeEnvironment.setQualifiers("+land");
        return call.recreate();
    }

    @Test
    public void afterARotationTheTilesStillFollowTheAgent() throws Exception {
        talking();
        ConfActivity activity = rotated();
        // After the rotation the agent turns audio off and video on; the voice-state icon in the
        // rebuilt tile must get a drawable, which shows the rebuilt tiles still receive updates.
        MtcTestPeer.setMedia(GuestCall.AGENT, false, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView large = activity.findViewById(R.id.videoLargeRecyclerView);
        assertNotNull(((ImageView) large.getChildAt(0).findViewById(R.id.ivVoiceState)).getDrawable());
    }

    @Test
    public void afterARotationADoubleTapFindsTheTileNowShown() throws Exception {
        ConfActivity activity = talking();
        RecyclerView large = activity.findViewById(R.id.videoLargeRecyclerView);
        // A double tap on the agent's tile and then on the fixed self view puts own video full
        // screen, which hides the fixed view.
        doubleTap(large, large.getChildAt(0));
        View self = activity.findViewById(R.id.videoFixedView);
        doubleTap(self, self);
        assertEquals("own video went full screen", View.GONE, self.getVisibility());

        activity = rotated();
        // After recreating, the fixed self view is visible again, and a double tap on the first
        // large tile leaves it visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoFixedView).getVisibility());
        large = activity.findViewById(R.id.videoLargeRecyclerView);
        doubleTap(large, large.getChildAt(0));
        assertEquals("the agent's tile with two in the call changes nothing", View.VISIBLE,
                activity.findViewById(R.id.videoFixedView).getVisibility());
    }

    @Test
    public void theMemberButtonListsYouAndTheAgent() throws Exception {
        ConfActivity activity = talking();
        // The sheet is looked up by a fragment tag equal to its class name, after layout has given
        // it time to show.
        activity.findViewById(R.id.conf_button_member).performClick();
        GuestCall.layout();

        ConfParticipantListFragment sheet = (ConfParticipantListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfParticipantListFragment.class.getName());
        // The title formats the member count, passed as the string "2".
        assertEquals(activity.getString(R.string.Members_format, "2"), ((TextView) sheet.getDialog().findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = sheet.getDialog().findViewById(R.id.rcl_participants);
        assertEquals(2, rows.getChildCount());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_secondary)).getText().toString());
        }
        // Labels are checked with containsAll, so the order of the rows does not matter.
        assertTrue(labels.containsAll(Arrays.asList(activity.getString(R.string.You), activity.getString(R.string.Agent))));
    }

    @Test
    public void theMoreSheetFlipsTheCameraAndSharesTheScreen() throws Exception {
        ConfActivity activity = talking();
        // Overlay drawing is allowed before the sheet is opened, so the share's float window can
        // show.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.conf_button_more).performClick();
        GuestCall.layout();
        ConfMoreFragment sheet = (ConfMoreFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfMoreFragment.class.getName());

        String camera = JCFunction.getInstance().getCamera();
        sheet.getDialog().findViewById(R.id.conf_button_flip).performClick();
        // Only a change of camera id is checked, not which camera is chosen.
        assertNotEquals(camera, JCFunction.getInstance().getCamera());

        CircleButton share = sheet.getDialog().findViewById(R.id.conf_button_screen_share);
        share.performClick();
        // Sharing goes through two activity results: ConfActivity starts MyZmfActivity, which asks
        // for consent; the consent result is played into MyZmfActivity, which finishes, and its
        // result code is passed back to ConfActivity.
        Intent toCapture = shadowOf(activity).getNextStartedActivityForResult().intent;
        MyZmfActivity capture = call.open(MyZmfActivity.class, toCapture);
        Intent consent = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(consent, Activity.RESULT_OK, new Intent());
        assertTrue(capture.isFinishing());
        shadowOf(activity).receiveResult(toCapture, shadowOf(capture).getResultCode(), null);
        GuestCall.idle();
        // After the idle, guest01 is the share user, the button is selected and the share float
        // window shows.
        assertEquals(GuestCall.USER, JCFunction.getInstance().getShareUserId());
        assertTrue(share.isSelected());
        ConfScreenFloatWindow floatWindow = ConfInfo.getInstance().getConfScreenFloatWindow();
        assertTrue(floatWindow.isShowing());

        // A second click stops the share: the peer reports an empty sharer and the float window
        // hides.
        share.performClick();
        GuestCall.idle();
        assertEquals("", MtcTestPeer.screenUser(GuestCall.USER));
        assertFalse(share.isSelected());
        assertFalse(floatWindow.isShowing());
    }

    @Test
    public void theAgentsScreenShareOpensTheSharePageUntilItEnds() throws Exception {
        ConfActivity activity = talking();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The agent's share is shown inside scalableViewContainer.
        ViewGroup shared = activity.findViewById(R.id.scalableViewContainer);

        MtcTestPeer.shareScreen(GuestCall.AGENT, true);
        GuestCall.idle();
        // While the agent shares, page 0 is current with loading text naming the agent; when
        // sharing ends the pager moves to page 1 and the container is emptied.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.has_started_screen_sharing, GuestCall.AGENT),
                ((TextView) activity.findViewById(R.id.tv_loading)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_indicator).getVisibility());
        assertEquals(1, shared.getChildCount());

        MtcTestPeer.shareScreen(GuestCall.AGENT, false);
        GuestCall.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, shared.getChildCount());
    }

    @Test
    public void minimiseToAFloatWindowAndTapItToReopen() throws Exception {
        ConfActivity activity = talking();
        ShadowSettings.setCanDrawOverlays(true);
        // Minimising finishes the activity and shows ConfFloatWindow, which relies on the overlay
        // permission set just above.
        activity.findViewById(R.id.conf_button_minimize).performClick();
        assertTrue(activity.isFinishing());
        ConfFloatWindow floatWindow = ConfInfo.getInstance().getConfFloatWindow();
        assertTrue(floatWindow.isShowing());

        // A tap on the window's view starts ConfActivity and hides the window; the started intent
        // is only recorded, so it is opened here by hand.
        tap(floatWindowView());
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfActivity.class.getName(), reopen.getComponent().getClassName());
        assertFalse(floatWindow.isShowing());
        ConfActivity reopened = call.open(ConfActivity.class, reopen);
        GuestCall.layout();
        // The reopened screen shows the agent's name, so it carries on with the ongoing call.
        assertEquals(GuestCall.AGENT_NAME, ((TextView) reopened.findViewById(R.id.tv_conf_name)).getText().toString());
    }

    @Test
    public void theAgentLeavingClosesTheScreenAndStopsTheCamera() throws Exception {
        ConfActivity activity = talking();
        assertTrue(JCFunction.getInstance().isCameraOn());
        // The agent leaving ends the call: the screen finishes, the camera goes off and the call
        // state returns to 0.
        MtcTestPeer.leave(GuestCall.AGENT);
        GuestCall.idle();
        assertTrue(activity.isFinishing());
        assertFalse(JCFunction.getInstance().isCameraOn());
        assertEquals(0, JCFunction.getInstance().getCallState());
    }

    @Test
    public void theCallEndingWhileMinimisedRemovesTheFloatWindow() throws Exception {
        ConfActivity activity = talking();
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.conf_button_minimize).performClick();
        ConfFloatWindow floatWindow = ConfInfo.getInstance().getConfFloatWindow();
        assertTrue(floatWindow.isShowing());

        // With the activity already finished, the end of the call must still hide the float window
        // and stop the camera.
        MtcTestPeer.leave(GuestCall.AGENT);
        GuestCall.idle();
        assertFalse(floatWindow.isShowing());
        assertFalse(JCFunction.getInstance().isCameraOn());
    }

    /** The view the float window added to the window manager. */
    private static View floatWindowView() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The last view added is taken as the float window's, which holds while it is the latest
        // view added.
        return views.get(views.size() - 1);
    }

    /** Double-taps the view at the middle of its child (or of itself). */
    private static void doubleTap(View view, View child) {
        // When child is view its own size gives the centre, since getLeft would be relative to its
        // parent; otherwise the child's centre in view's coordinates is used.
        float x = child == view ? view.getWidth() / 2f : child.getLeft() + child.getWidth() / 2f;
        float y = child == view ? view.getHeight() / 2f : child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Two 10 ms taps 100 ms apart; the layout afterwards lets any change they cause settle.
        for (long down : new long[] {now, now + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        GuestCall.layout();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time at (10, 10), a single instant tap near the view's top-left
        // corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
