/*
 * Holds an account, password, server and appKey as strings and converts them to and from JSON with
 * those four key names. The JSON constructor and toJSONString use the same keys, so AccountManager
 * can store items as strings and rebuild them.
 */
package com.zenrimex.testbox.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountItem {
    private String account = "";
    private String password = "";
    private String server = "";
    private String appKey = "";

    public AccountItem (String account, String password, String server, String appKey) {
        this.account = account;
        this.password = password;
        this.server = server;
        this.appKey = appKey;
    }

    /**
     * optString yields an empty string for a missing key, so an object without "server" gives
     * server "".
     */
    public AccountItem (JSONObject jsonObject) {
        this.account = jsonObject.optString("account");
        this.password = jsonObject.optString("password");
        this.server = jsonObject.optString("server");
        this.appKey = jsonObject.optString("appKey");
    }

    /**
     * Account has no setter; AccountManager matches entries by this value.
     */
    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns "" if put throws, and updateAccounts then fails to parse that string.
     */
    public String toJSONString() {
        String res = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
            jsonObject.put("password", password);
            jsonObject.put("server", server);
            jsonObject.put("appKey", appKey);
            res = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

}
