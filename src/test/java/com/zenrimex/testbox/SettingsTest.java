/*
 * Drives the settings screen, opened from the 设置 row after a login, by entering values into its
 * text preferences as a user would: tap the entry, type into its dialog and press OK. Each test
 * reads the stored value back from the default shared preferences and checks its effect. For the
 * frame rate, the effect is the parameters logged for the next call. For the log entry, it is the
 * number of archives in the logs directory under MtcTestPeer.storeDir. The main screen is paused
 * while settings is open and resumed after settings is finished.
 */
package com.zenrimex.testbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.google.android.material.tabs.TabLayout;
import com.zenrimex.config.ConfigActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends AppHarness {

    @Test
    public void aFrameRateOutOfRangeIsRefusedAndAGoodOneGoesWithTheNextCall() {
        startLoggedIn("alice");
        row("设置").performClick();
        main.pause();
        ConfigActivity config = open(ConfigActivity.class);
        String key = app.getString(R.string.conference_max_frame_rate_key);
        EditTextPreference frameRate = (EditTextPreference) config.findPreference(key);

        // The screen stores the default on opening; 31 leaves it.
        enter(config, frameRate, "31");
        assertEquals("16", PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
        // A value the screen accepts is stored as typed and shown as the preference's summary.
        enter(config, frameRate, "25");
        assertEquals("25", PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
        assertEquals("25", frameRate.getSummary());

        // The call is placed from the first group of the services tab after settings is left.
        config.finish();
        main.resume();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(1).select();
        layout();
        ((androidx.recyclerview.widget.RecyclerView) main.get().findViewById(R.id.service_choose_recycler_view)).getChildAt(0).findViewById(R.id.call_service).performClick();
        idle();
        boolean carried = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The frame rate is found only through the engine's log line of call parameters, which
            // must include maxFramerate=25.
            carried |= item.msg.contains("JCGuest Call.param") && item.msg.contains("maxFramerate=25");
        }
        assertTrue(carried);
    }

    @Test
    public void theLogEntryUploadsTheLogsAndAnEmptyOneIsRefused() {
        startLoggedIn("alice");
        row("设置").performClick();
        main.pause();
        ConfigActivity config = open(ConfigActivity.class);
        String key = app.getString(R.string.conference_log_upload_key);
        EditTextPreference log = (EditTextPreference) config.findPreference(key);
        File logs = new File(MtcTestPeer.storeDir(), "logs");
        // The logs directory may not exist yet, which counts as no archives.
        int archives = logs.exists() ? logs.list().length : 0;

        enter(config, log, "");
        // An empty entry is neither stored nor uploaded: the key stays unset and the archive count
        // is unchanged.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
        assertEquals(archives, logs.exists() ? logs.list().length : 0);
        enter(config, log, "no sound");
        assertEquals("no sound", PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
        // A non-empty entry adds exactly one archive, so the directory must exist by now.
        assertEquals(archives + 1, logs.list().length);
    }

    /** Taps the preference in the list, types the value and presses OK, as a user would. */
    private static void enter(ConfigActivity config, EditTextPreference preference, String value) {
        ListView list = config.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compared by identity, to find the list position of this very preference.
            if (list.getAdapter().getItem(i) == preference) {
                // A click at that position opens the preference's edit dialog.
                list.performItemClick(null, i, i);
            }
        }
        // The dialog just opened by the click is the latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The text goes into the preference's own edit field, which pressing OK then saves.
        preference.getEditText().setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so any posted work finishes before the caller reads the value back.
        idle();
    }
}
