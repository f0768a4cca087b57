/*
 * Keeps saved accounts as one JSON array string in the default SharedPreferences, and the last
 * login account as one JSON object under a second key. Every change reads the whole list, edits it
 * and writes it all back through updateAccounts.
 */
package com.zenrimex.testbox.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenrimex.testbox.R;
import com.zenrimex.testbox.model.AccountItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static AccountManager sAccountManager;

    private AccountManager() {};

    /**
     * Lazily created on the first call; state lives in preferences, not in this object.
     */
    public static AccountManager getInstance() {
        if (sAccountManager == null) {
            sAccountManager = new AccountManager();
        }
        return sAccountManager;
    }

    /**
     * Replaces each stored entry with the same account string and appends the item when nothing
     * matched; contains succeeds by identity because the item itself was added in the loop. For
     * example, [a, b] with a new b gives [a, b'], and with c gives [a, b, c]. Exceptions are
     * printed and swallowed.
     */
    public void addOrUpdateAccount(Context context, AccountItem accountItem) {
        try {
            List<AccountItem> currentAccountItemList = getAccounts(context);
            List<AccountItem> updateAccountItemList = new ArrayList<>();
            for (int i = 0; i < currentAccountItemList.size(); i++) {
                AccountItem item = currentAccountItemList.get(i);
                if (TextUtils.equals(accountItem.getAccount(), item.getAccount())) {
                    updateAccountItemList.add(accountItem);
                }else {
                    updateAccountItemList.add(item);
                }
            }
            if (!updateAccountItemList.contains(accountItem)) {
                updateAccountItemList.add(accountItem);
            }
            updateAccounts(context, updateAccountItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes entries whose account string matches and writes the rest, returning updateAccounts'
     * result.
     */
    public boolean deleteAccount(Context context, AccountItem accountItem) {
        List<AccountItem> currentAccountItemList = getAccounts(context);
        for (int i = 0; i < currentAccountItemList.size(); i++) {
            AccountItem item = currentAccountItemList.get(i);
            if (TextUtils.equals(accountItem.getAccount(), item.getAccount())) {
                currentAccountItemList.remove(i);
            }
        }
        return updateAccounts(context, currentAccountItemList);
    }

    /**
     * Each item goes through toJSONString and is parsed back into a JSONObject; an item whose
     * string is "" throws JSONException and the method returns false without writing. apply queues
     * the write, so true means the edit was queued.
     */
    private boolean updateAccounts(Context context, List<AccountItem> accountItemList) {
        boolean res = false;
        try {
            JSONArray array = new JSONArray();
            for (AccountItem item : accountItemList) {
                array.put(new JSONObject(item.toJSONString()));
            }
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putString(context.getString(R.string.setting_account_history_list), array.toString())
                    .apply();
            res = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * A missing key gives an empty list, and so does text that is not a JSON array, because that
     * exception is swallowed.
     */
    public List<AccountItem> getAccounts(Context context) {
        List<AccountItem> accountItemList = new ArrayList<>();
        String accounts = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.setting_account_history_list),
                null
        );
        if (accounts != null) {
            try {
                JSONArray jsonArray = new JSONArray(accounts);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    AccountItem accountItem = new AccountItem(jsonObject);
                    accountItemList.add(accountItem);
                }
            } catch (JSONException e) {
            }
        }
        return accountItemList;
    }

    /**
     * Returns null when the key is absent, empty or not valid JSON.
     */
    public AccountItem getLastLoginAccount(Context context) {
        String lastAccount = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.setting_last_login_account),
                null
        );
        AccountItem accountItem = null;
        if (!TextUtils.isEmpty(lastAccount)) {
            try {
                JSONObject object = new JSONObject(lastAccount);
                accountItem = new AccountItem(object);
            } catch (JSONException e) {
            }
        }
        return accountItem;
    }

    /**
     * Null removes the key rather than storing an empty value.
     */
    public void setLastLoginAccount(Context context, AccountItem accountItem) {
        if (accountItem == null) {
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .remove(context.getString(R.string.setting_last_login_account))
                    .apply();
        }else {
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putString(context.getString(R.string.setting_last_login_account), accountItem.toJSONString())
                    .apply();
        }

    }
}
