/*
 * Collects account, password, server and app key, refuses the attempt if any is blank, then points
 * the engine at the server and starts a login. The engine's onLogin answer either stores the
 * account, marks it as the last login, saves its server and closes the screen, or shows a failure
 * toast. The callback is registered only while the screen is resumed.
 */
package com.zenrimex.testbox.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrimex.cloud.JCClient;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.R;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;
import com.zenrimex.testbox.utils.TokenManager;

/**
 * Adds an account: logs in with what was entered and, on success, saves it as the last login.
 * UserFragment is paused meanwhile, so this screen does the saving itself.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mEtAccount;
    private EditText mEtPassword;
    private EditText mEtServer;
    private EditText mEtAppKey;

    private AccountItem mAccountItem;

    /**
     * Added in onResume and removed in onPause, so a login answer that arrives while the screen is
     * not in front is not handled here.
     */
    private final JCEngineCallBack mCallBack = new JCEngineCallBack() {
        @Override
        public void onLogin(boolean successful, int stateCode) {
            super.onLogin(successful, stateCode);
            if (successful) {
                // mAccountItem holds the fields of the latest login() call, so a retry with
                // changed fields saves the changed ones.
                AccountManager.getInstance().addOrUpdateAccount(LoginActivity.this, mAccountItem);
                AccountManager.getInstance().setLastLoginAccount(LoginActivity.this, mAccountItem);
                // MainActivity reads this saved server at the next start and initialises the
                // engine on it instead of the default.
                TokenManager.saveUrl(LoginActivity.this, mAccountItem.getServer());
                finish();
            } else {
                Toast.makeText(LoginActivity.this, R.string.login_fail_netWork, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCallStateChanged(int state, int reason) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtAccount = findViewById(R.id.et_account);
        mEtPassword = findViewById(R.id.et_password);
        mEtServer = findViewById(R.id.et_server);
        mEtAppKey = findViewById(R.id.et_app_key);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JCFunction.getInstance().addCustomCallback(mCallBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCFunction.getInstance().removeCustomCallback(mCallBack);
    }

    private void login() {
        String account = mEtAccount.getText().toString().trim();
        // Unlike the other three fields, the password is not trimmed, so spaces typed around it
        // are sent as part of it.
        String password = mEtPassword.getText().toString();
        String server = mEtServer.getText().toString().trim();
        String appKey = mEtAppKey.getText().toString().trim();
        // All four fields are required; one blank field shows a toast and sends nothing to the
        // engine.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(server) || TextUtils.isEmpty(appKey)) {
            Toast.makeText(this, R.string.field_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        mAccountItem = new AccountItem(account, password, server, appKey);
        // As in UserFragment: the server is set first, so this login uses it.
        JCFunction.getInstance().setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, server);
        JCFunction.getInstance().login(account, password);
    }
}
