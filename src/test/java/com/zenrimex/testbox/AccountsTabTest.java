/*
 * Drives the accounts tab of the launcher screen through the shared harness: each test saves
 * accounts or starts the app, taps rows of the list found by their text, and opens any screen the
 * app starts with open, which also checks which screen it was. The tests compare the whole list in
 * one of two forms. While no one is logged in, it holds the saved accounts followed by the rows
 * "添加账号" and "关于". After a login, it holds the logged-in account followed by "设置", "注销" and "关于".
 * Screens opened over the main one are preceded by main.pause, and the list is checked again only
 * after main.resume.
 */
package com.zenrimex.testbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.activity.AboutActivity;
import com.zenrimex.testbox.activity.AccountConfigActivity;
import com.zenrimex.testbox.activity.LoginActivity;
import com.zenrimex.testbox.activity.MainActivity;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;
import com.zenrimex.testbox.utils.TokenManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTabTest extends AppHarness {

    @Test
    public void startInitialisesTheEngineAndShowsBothTabsWithTheSavedAccounts() {
        // The account is saved before start, so the list built on start already holds it; its
        // server is what a later login with it stores as the URL.
        AccountManager.getInstance().addOrUpdateAccount(app, new AccountItem("alice", "secret", "http://stand.in", "appkey"));
        MainActivity activity = start();

        // Right after start, with no login, the engine's login state is expected to be 1;
        // startLoggedIn expects 3 once a row is tapped.
        assertEquals(1, JCFunction.getInstance().getLoginState());
        // The two tab fragments are looked up by the tags "0" and "1", which match the tab
        // positions; both are resumed but only the first is shown.
        Fragment accounts = activity.getSupportFragmentManager().findFragmentByTag("0");
        Fragment services = activity.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(accounts.isResumed() && services.isResumed());
        assertTrue(accounts.isVisible() && services.isHidden());
        // No one is logged in, so the saved account is followed by the two fixed rows.
        assertEquals(Arrays.asList("alice", "添加账号", "关于"), rows());

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // The looper is run so any work posted by the tab selection is done before visibility is
        // checked.
        idle();
        assertTrue(accounts.isHidden() && services.isVisible());
    }

    @Test
    public void startUsesTheSavedServerOverTheDefault() {
        TokenManager.saveUrl(app, "http://saved.in");
        start();
        boolean used = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log line is scanned, since the server setting is seen only through the
            // engine's log; one line naming the saved URL as the server address is enough.
            used |= item.msg.contains("SetConfig.Key:config_key_server_address.Value:http://saved.in");
        }
        assertTrue(used);
    }

    @Test
    public void addAccountRefusesAnEmptyFieldThenLogsInAndSavesIt() {
        start();
        row("添加账号").performClick();
        // The main screen is paused as it would be when another screen opens; the list is checked
        // again only after the resume further down.
        main.pause();
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("bob");
        login.findViewById(R.id.bt_login).performClick();
        // With the password still empty, the login is refused with the field_empty toast.
        assertEquals(login.getString(R.string.field_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.bt_login).performClick();
        idle();
        assertTrue(login.isFinishing());
        assertEquals("bob", AccountManager.getInstance().getAccounts(app).get(0).getAccount());
        assertEquals("bob", AccountManager.getInstance().getLastLoginAccount(app).getAccount());
        // Only account and password were typed, so the stored URL is expected to be the default
        // server text.
        assertEquals(login.getString(R.string.default_server), TokenManager.getUrl(app));

        main.resume();
        // After the login, the account is followed by the rows for a logged-in user instead of the
        // add-account row.
        assertEquals(Arrays.asList("bob", "设置", "注销", "关于"), rows());
    }

    @Test
    public void tappingASavedAccountLogsInBehindAProgressDialog() {
        startLoggedIn("alice");

        // The latest dialog is the progress dialog shown for the login; by the time startLoggedIn
        // returns, it has been closed again.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.loading), shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        assertEquals("alice", AccountManager.getInstance().getLastLoginAccount(app).getAccount());
        // The login stores the account's own server as the URL.
        assertEquals("http://stand.in", TokenManager.getUrl(app));
        assertEquals(Arrays.asList("alice", "设置", "注销", "关于"), rows());
    }

    @Test
    public void aFailedLoginShowsTheNetworkMessage() {
        // The SDK refuses an account that starts with '_'.
        AccountManager.getInstance().addOrUpdateAccount(app, new AccountItem("_alice", "secret", "http://stand.in", "appkey"));
        start();
        row("_alice").performClick();
        idle();

        // The refused login reports the network failure message and leaves the list in its
        // logged-out form.
        assertEquals(app.getString(R.string.login_fail_netWork), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("_alice", "添加账号", "关于"), rows());
    }

    @Test
    public void aSavedAccountIsEditedThenDeleted() {
        AccountManager.getInstance().addOrUpdateAccount(app, new AccountItem("alice", "secret", "http://stand.in", "appkey"));
        start();
        // The indicator inside the row, not the row itself, opens the edit screen, which is filled
        // from the saved account.
        row("alice").findViewById(R.id.fl_indicator).performClick();
        AccountConfigActivity edit = open(AccountConfigActivity.class);
        assertEquals("http://stand.in", ((EditText) edit.findViewById(R.id.et_server)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_server)).setText("http://other.in");
        edit.findViewById(R.id.bt_save).performClick();
        assertTrue(edit.isFinishing());
        AccountItem saved = AccountManager.getInstance().getAccounts(app).get(0);
        assertEquals("alice", saved.getAccount());
        assertEquals("http://other.in", saved.getServer());
        // Saving changed only the server; the account keeps its password.
        assertEquals("secret", saved.getPassword());

        // Pause and resume stand for leaving and returning to the main screen before the row is
        // looked up again.
        main.pause();
        main.resume();
        row("alice").findViewById(R.id.fl_indicator).performClick();
        edit = open(AccountConfigActivity.class);
        assertEquals("http://other.in", ((EditText) edit.findViewById(R.id.et_server)).getText().toString());
        edit.findViewById(R.id.bt_delete).performClick();
        assertTrue(AccountManager.getInstance().getAccounts(app).isEmpty());
        main.pause();
        main.resume();
        // With no saved account left, only the two fixed rows remain.
        assertEquals(Arrays.asList("添加账号", "关于"), rows());
    }

    @Test
    public void theFooterOpensAbout() {
        start();
        row("关于").performClick();
        // open fails unless the next started screen is AboutActivity, which is the whole check.
        open(AboutActivity.class);
    }

    @Test
    public void logoutAfterConfirmingListsTheSavedAccountsAgain() {
        startLoggedIn("alice");
        row("注销").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog is matched by its title text.
        assertEquals("确定要注销登陆吗？", shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(app.getString(R.string.Logouted), ShadowToast.getTextOfLatestToast());
        // Logging out clears the last-login account and returns the list to its logged-out form.
        assertEquals(null, AccountManager.getInstance().getLastLoginAccount(app));
        assertEquals(Arrays.asList("alice", "添加账号", "关于"), rows());
    }
}
