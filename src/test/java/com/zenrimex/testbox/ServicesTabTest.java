/*
 * Drives the services tab. Each test logs in through the harness, switches to the second tab and
 * taps the call button inside a row of the group list. It then checks the engine's call state, a
 * toast or the dialog that results. MtcTestPeer frees a named agent or sends a verification
 * result, and the looper is run afterwards so the app reacts. serviceList selects the tab again on
 * every use, so the helpers can be called in any order after a login.
 */
package com.zenrimex.testbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.google.android.material.tabs.TabLayout;
import com.zenrimex.cloud.JCGuest;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.conf.ConfActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServicesTabTest extends AppHarness {

    @Test
    public void afterLoginTheServicesTabListsTheGroups() {
        startLoggedIn("alice");
        // Once the login is done, the list shows the group names in this order.
        assertEquals(Arrays.asList("视频客服", "业务办理"), services());
    }

    @Test
    public void callingWhenNotLoggedInAsksToLogInFirst() {
        // Groups are listed only after a login, and stay listed after the logout.
        startLoggedIn("alice");
        // The logout is made on the engine directly, not through the accounts tab.
        JCFunction.getInstance().logout();
        idle();

        call(0);
        // The refusal dialog is a DialogFragment held by the services fragment, tagged "1", under
        // an empty tag.
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("1")
                .getChildFragmentManager().findFragmentByTag("");
        assertEquals(app.getString(R.string.attempt_login_no), message(dialog.getDialog()));
    }

    @Test
    public void callingAGroupStartsTheCallScreenAndASecondCallIsRefused() {
        startLoggedIn("alice");
        call(0);
        layout();
        // open checks that the tap started ConfActivity and runs it.
        open(ConfActivity.class);
        // Once agent01 is freed and the looper has run, the call state is expected to reach 3.
        MtcTestPeer.freeAgent("agent01");
        layout();
        assertEquals(3, JCFunction.getInstance().getCallState());

        call(1);
        // A second tap while this call is on is refused with the talking toast.
        assertEquals(app.getString(R.string.talking), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyStoredResolutionsFallBackToTheirDefaults() {
        // Both resolution settings are stored as empty strings before the app starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.conference_max_resolution_key), "")
                .putString(app.getString(R.string.cd_record_resolution_size_key), "").apply();
        startLoggedIn("alice");
        call(0);
        // The call still reaches the waiting state, so the empty values did not stop it.
        assertEquals(JCGuest.CALL_STATE_WAITING, JCFunction.getInstance().getCallState());
    }

    @Test
    public void theAgentsVerificationResultShowsItsDialog() {
        startLoggedIn("alice");
        call(1);
        MtcTestPeer.freeAgent("agent03");
        layout();

        // A passed verification shows the success message; the failed one shows a fixed failure
        // message, without the reason string that was sent.
        MtcTestPeer.sendVerifyResult(true, "");
        idle();
        assertEquals("您已经成功办理业务！", message(ShadowDialog.getLatestDialog()));
        MtcTestPeer.sendVerifyResult(false, "not signed");
        idle();
        assertEquals("抱歉！此次业务因故办理失败。", message(ShadowDialog.getLatestDialog()));
    }

    /**
     * Laid out after the tab switch, so the list has child views to find.
     */
    private void showServices() {
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(1).select();
        layout();
    }

    private RecyclerView serviceList() {
        showServices();
        return main.get().findViewById(R.id.service_choose_recycler_view);
    }

    private List<String> services() {
        RecyclerView list = serviceList();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.service_name)).getText().toString());
        }
        return names;
    }

    /**
     * position is a child index of the laid-out list, not an adapter position, so only rows on
     * screen can be tapped.
     */
    private void call(int position) {
        serviceList().getChildAt(position).findViewById(R.id.call_service).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        // The dialog must be showing before its message text is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
