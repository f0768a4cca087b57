package com.zenrimex.guest_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.cyvabex.cloud.zmf.ZmfState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A18: CallActivity, which an app embedding the library starts itself during a call. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    /**
     * One GuestCall per test instance; it keeps the activities opened through it for teardown.
     */
    private final GuestCall call = new GuestCall();

    @After
    public void tearDown() {
        call.tearDown();
    }

    @Test
    public void queueThenVideoWithItsButtons() throws Exception {
        call.login(false);
        // The call is placed before the activity opens, so the activity starts with the call
        // already in progress.
        assertTrue(JCFunction.getInstance().call("10086", null));
        CallActivity activity = call.open(CallActivity.class, null);
        GuestCall.idle();
        assertNull("without the built-in call view nothing else is opened",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final TextView position = activity.findViewById(R.id.query_count_text_view);
        // The queue position is filled in from a Timer thread, so the text is awaited until
        // non-empty before it is read.
        GuestCall.await(() -> position.getText().length() > 0);
        assertEquals("1", position.getText().toString());

        // agentJoins runs 100 ms of looper time, which lets the containers and canvases below be
        // updated and laid out.
        call.agentJoins();
        assertEquals(View.GONE, activity.findViewById(R.id.container_waiting).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_calling).getVisibility());
        // Canvas views are told apart by their tag, which holds the user id: the agent is in the
        // large container, self in the small one.
        assertEquals(GuestCall.AGENT, ((ViewGroup) activity.findViewById(R.id.large_canvas_container)).getChildAt(0).getTag());
        assertEquals(GuestCall.USER, ((ViewGroup) activity.findViewById(R.id.small_canvas_container)).getChildAt(0).getTag());

        View mic = activity.findViewById(R.id.btnOpenOrCloseMic);
        mic.performClick();
        GuestCall.idle();
        // A selected mic button means muted: after the click self no longer sends audio.
        assertTrue(mic.isSelected());
        assertFalse(JCFunction.getInstance().getSelfParticipant().isAudio());

        // The camera switch is found by position, as the mic's next sibling; only a change of
        // camera id is checked, not which camera.
        String camera = JCFunction.getInstance().getCamera();
        ((ViewGroup) mic.getParent()).getChildAt(1).performClick();
        assertNotEquals(camera, JCFunction.getInstance().getCamera());

        View share = activity.findViewById(R.id.btnShareScreen);
        share.performClick();
        GuestCall.idle();
        assertTrue(share.isSelected());
        // The peer reports guest01 as the screen sharer seen by guest01.
        assertEquals(GuestCall.USER, MtcTestPeer.screenUser(GuestCall.USER));

        ((ViewGroup) mic.getParent()).getChildAt(2).performClick();
        // The third sibling of the mic ends the call: the activity finishes at once, and the call
        // state reaches 0 only after idling.
        assertTrue(activity.isFinishing());
        GuestCall.idle();
        assertEquals(0, JCFunction.getInstance().getCallState());
    }

    /** Calls, opens the screen and lets the agent join: self is small, the agent large. */
    private CallActivity talking() {
        call.login(false);
        assertTrue(JCFunction.getInstance().call("10086", null));
        CallActivity activity = call.open(CallActivity.class, null);
        // No idle between opening and agentJoins; the 100 ms that agentJoins runs covers both.
        call.agentJoins();
        return activity;
    }

    @Test
    public void theAgentsScreenShareStaysOneViewWhileTheCallChanges() {
        CallActivity activity = talking();
        // The agent shares, then a mic toggle changes the call again; the share render must still
        // be shown by exactly one view, and the large container must hold a single child.
        MtcTestPeer.shareScreen(GuestCall.AGENT, true);
        GuestCall.idle();
        activity.findViewById(R.id.btnOpenOrCloseMic).performClick();
        GuestCall.idle();
        assertEquals(1, ZmfState.countViewsShowing(JCFunction.getInstance().getShareRenderId()));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.large_canvas_container)).getChildCount());
    }

    @Test
    public void aDoubleTapOnTheSmallCanvasMakesItLarge() {
        CallActivity activity = talking();
        ViewGroup small = activity.findViewById(R.id.small_canvas_container);
        View self = small.getChildAt(0);
        // The tap point is the self view's centre in the container's coordinates, since getLeft
        // and getTop are relative to the parent.
        float x = self.getLeft() + self.getWidth() / 2f;
        float y = self.getTop() + self.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Two 10 ms down/up pairs 100 ms apart make a double tap; both are dispatched to the
        // container, not to the child.
        for (long down : new long[] {now, now + 100}) {
            small.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            small.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        // No idle follows the taps, so the swap has to take effect during touch dispatch.
        assertEquals(GuestCall.USER, ((ViewGroup) activity.findViewById(R.id.large_canvas_container)).getChildAt(0).getTag());
    }

    @Test
    public void whenTheLargeCanvasIsRemovedAnotherTakesItsPlace() {
        talking();
        // Removing the agent's canvas, the large one, leaves self's canvas as the large canvas.
        CanvasManager.getInstance().removeCanvas(JCFunction.getInstance().getAgentParticipant());
        assertEquals(GuestCall.USER, CanvasManager.getInstance().getLargeCanvas().partp.getUserId());
    }
}
