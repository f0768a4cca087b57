/*
 * Tests AccountManager directly against the Robolectric application's default shared preferences,
 * with no screen involved. One test saves, updates and deletes accounts and sets the last-login
 * account in sequence, reading the list back after each step. The other stores a malformed value
 * under the account-history key and expects an empty list.
 */
package com.zenrimex.testbox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenrimex.testbox.R;
import com.zenrimex.testbox.model.AccountItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountManager manager = AccountManager.getInstance();

    @Test
    public void savesUpdatesInPlaceDeletesAndKeepsTheLastLogin() {
        manager.addOrUpdateAccount(context, new AccountItem("alice", "pw1", "srv1", "key1"));
        manager.addOrUpdateAccount(context, new AccountItem("bob", "pw2", "srv2", "key2"));
        // A second save of alice replaces her entry in place: the list stays at two and she stays
        // first, with the new password and server.
        manager.addOrUpdateAccount(context, new AccountItem("alice", "pw3", "srv3", "key3"));

        List<AccountItem> accounts = manager.getAccounts(context);
        assertEquals(2, accounts.size());
        assertEquals("alice", accounts.get(0).getAccount());
        assertEquals("pw3", accounts.get(0).getPassword());
        assertEquals("srv3", accounts.get(0).getServer());
        assertEquals("bob", accounts.get(1).getAccount());

        // The deletion succeeds and returns true although password, server and key here differ
        // from the saved ones, so matching rests on the account name.
        assertTrue(manager.deleteAccount(context, new AccountItem("alice", "", "", "")));
        accounts = manager.getAccounts(context);
        assertEquals(1, accounts.size());
        assertEquals("bob", accounts.get(0).getAccount());

        manager.setLastLoginAccount(context, accounts.get(0));
        assertEquals("key2", manager.getLastLoginAccount(context).getAppKey());
        // Setting null clears the last-login account.
        manager.setLastLoginAccount(context, null);
        assertEquals(null, manager.getLastLoginAccount(context));
    }

    @Test
    public void aStoredValueThatIsNotAJsonArrayGivesNoAccounts() {
        // A JSON object, not an array, is stored under the history key; commit writes it before
        // the read.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.setting_account_history_list), "{\"account\":\"x\"}")
                .commit();
        // The malformed value gives an empty list rather than an exception.
        assertTrue(manager.getAccounts(context).isEmpty());
    }
}
