package com.zenrimex.guest_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.cloud.JCMediaDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the test app does to reach a call over the engine stand-in: initialise JCFunction, log in
 * and call a group. The agent's side is played through MtcTestPeer.
 */
public class GuestCall {
    public static final String USER = "guest01";
    public static final String AGENT = "agent01";
    public static final String AGENT_NAME = "客服 01";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public void login(boolean useCallView) {
        MtcTestPeer.reset();
        JCFunction.getInstance().initialize(RuntimeEnvironment.getApplication(), "http://stand.in", "appkey", useCallView);
        JCFunction.getInstance().login(USER, "secret");
        idle();
        assertEquals(3, JCFunction.getInstance().getLoginState());
    }

    /**
     * Calls group 10086 and returns the screen JCManager starts for it, as soon as it is started
     * (before the server's answers, which the screen is there to show).
     */
    public Intent call() {
        assertTrue(JCFunction.getInstance().call("10086", null));
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("no call screen was started");
    }

    /** Creates, starts and resumes the activity, which the teardown destroys. */
    public <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Recreates the activity opened last, as a rotation does, and returns the new one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate() {
        ActivityController<T> controller = (ActivityController<T>) opened.get(opened.size() - 1);
        controller.recreate();
        layout();
        return controller.get();
    }

    /** The agent of the group becomes free and the server sends it into the call. */
    public void agentJoins() {
        MtcTestPeer.freeAgent(AGENT);
        layout();
    }

    public static JCMediaDevice device() {
        return JCManager.getInstance().mediaDevice;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work and a few frames, so views are laid out. */
    public static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles until the condition holds; queue counts are asked for on a Timer thread. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (JCFunction.getInstance().getCallState() != 0) {
            JCFunction.getInstance().term();
            idle();
        }
        JCFunction.getInstance().logout();
        idle();
        JCFunction.getInstance().unInitialize();
        idle();
    }
}
