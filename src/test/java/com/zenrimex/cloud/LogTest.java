package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.cyvabex.cloud.lemon.MtcTestPeer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** S18: the SDK's log calls after init, and the log upload with and without a user. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        JCClient.destroy();
        JCLog.setLevel(JCLog.LOG_LEVEL_INFO);
        idle();
    }

    @Test
    public void logsThroughTheEngineAndUploadsOnlyWithAUser() {
        JCClient client = JCClient.create(context, "appkey", new JCClientCallback() {
            @Override public void onLogin(boolean result, int reason) { events.add("login " + result); }
            @Override public void onLogout(int reason) { }
            @Override public void onClientStateChange(int state, int reason) { }
            @Override public void onOnlineMessageSendResult(boolean result, int reqId) { }
            @Override public void onOnlineMessageReceived(String topic, String msgRet) { }
        }, null);
        assertEquals("engine initialised", 1, client.getState());

        ShadowLog.clear();
        JCLog.info("LogTest", "info %d%%", 42);
        JCLog.error("LogTest", "error %s", "text");
        assertTrue(logged(Log.INFO, "LogTest info 42%"));
        assertTrue(logged(Log.ERROR, "LogTest error text"));

        JCLog.setLevel(JCLog.LOG_LEVEL_DEBUG);
        assertEquals(JCLog.LOG_LEVEL_DEBUG, JCLog.getLevel());
        JCLog.setLevel(JCLog.LOG_LEVEL_ERROR);
        assertEquals(JCLog.LOG_LEVEL_ERROR, JCLog.getLevel());

        assertFalse("no user yet", JCLog.uploadLog("before login"));

        client.setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, "http://stand.in:8080");
        assertTrue(client.login("alice", "secret"));
        idle();
        assertEquals("[login true]", events.toString());
        // A time zone where it is now afternoon, so a 12-hour clock would give another name.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset > 14 ? offset - 24 : offset)));
        SimpleDateFormat name = new SimpleDateFormat("'JCLog-alice-'yyyyMMddHHmmss'.tgz'", Locale.ROOT);
        String before = name.format(new Date());
        assertTrue(JCLog.uploadLog("after login"));
        List<String> archives = Arrays.asList(new File(MtcTestPeer.storeDir(), "logs").list());
        assertTrue("24-hour archive name " + archives, archives.contains(before) || archives.contains(name.format(new Date())));
    }

    private static boolean logged(int type, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == type && item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
