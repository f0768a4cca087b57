/*
 * Checks JCLog once the client has started the engine. Formatted info and error lines reach
 * Android's log, and the level filters what goes into mtc.log in the engine's log directory.
 * uploadLog is refused until a user logs in, after which an archive named after the user with a
 * 24-hour timestamp appears in the peer's store. tearDown restores the process-wide time zone and
 * log level.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcTestPeer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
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
import org.robolectric.shadows.ShadowLog;

/** S18: the SDK's log calls after init, and the log upload with and without a user. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private final StandInHarness h = new StandInHarness();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        JCLog.setLevel(JCLog.LOG_LEVEL_INFO);
        h.tearDown();
    }

    @Test
    public void logsThroughTheEngineAndUploadsOnlyWithAUser() throws IOException {
        assertEquals("engine initialised", 1, h.createClient().getState());

        ShadowLog.clear();
        // "%%" is an escaped percent, so the text becomes "info 42%". logged() then looks for it
        // after the tag.
        JCLog.info("LogTest", "info %d%%", 42);
        JCLog.error("LogTest", "error %s", "text");
        assertTrue(logged(Log.INFO, "LogTest info 42%"));
        assertTrue(logged(Log.ERROR, "LogTest error text"));

        JCLog.setLevel(JCLog.LOG_LEVEL_DEBUG);
        assertEquals(JCLog.LOG_LEVEL_DEBUG, JCLog.getLevel());
        JCLog.setLevel(JCLog.LOG_LEVEL_ERROR);
        assertEquals(JCLog.LOG_LEVEL_ERROR, JCLog.getLevel());
        JCLog.info("LogTest", "below the level");
        JCLog.error("LogTest", "at the level");
        // With the level at ERROR, only the error line may appear in the file.
        String written = new String(Files.readAllBytes(new File(MtcCliCfg.Mtc_CliCfgGetLogDir(), "mtc.log").toPath()), StandardCharsets.UTF_8);
        assertFalse(written, written.contains("below the level"));
        assertTrue(written, written.contains("at the level"));

        assertFalse("no user yet", JCLog.uploadLog("before login"));

        h.login("alice");
        // A time zone where it is now afternoon, so a 12-hour clock would give another name.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset > 14 ? offset - 24 : offset)));
        SimpleDateFormat name = new SimpleDateFormat("'JCLog-alice-'yyyyMMddHHmmss'.tgz'", Locale.ROOT);
        String before = name.format(new Date());
        assertTrue(JCLog.uploadLog("after login"));
        List<String> archives = Arrays.asList(new File(MtcTestPeer.storeDir(), "logs").list());
        // The name is formatted both before and after the upload, so a second ticking over in
        // between cannot fail the check.
        assertTrue("24-hour archive name " + archives, archives.contains(before) || archives.contains(name.format(new Date())));
    }

    /**
     * Returns true when any captured Android log entry has this priority and its message contains
     * the text.
     */
    private static boolean logged(int type, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == type && item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
