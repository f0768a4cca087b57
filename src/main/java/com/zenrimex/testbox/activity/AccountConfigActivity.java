/*
 * Loads one saved account from the intent's JSON and fills the form with its password, server and
 * app key. A button press either writes the edited values back through AccountManager or removes
 * the account, and then the screen closes.
 */
package com.zenrimex.testbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrimex.testbox.R;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the password, server and app key of the saved account passed as JSON in "paramAccount",
 * or deletes that account. The account name is the key and cannot change.
 */
public class AccountConfigActivity extends AppCompatActivity implements View.OnClickListener {

    private AccountItem mAccountItem;

    private EditText mEtPassword;
    private EditText mEtServer;
    private EditText mEtAppKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Malformed JSON ends the screen here, before any view is inflated, so the fields
            // below are never used.
            mAccountItem = new AccountItem(new JSONObject(getIntent().getStringExtra("paramAccount")));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        setContentView(R.layout.activity_account_config);
        ((TextView) findViewById(R.id.tv_account)).setText(mAccountItem.getAccount());
        mEtPassword = findViewById(R.id.et_password);
        mEtServer = findViewById(R.id.et_server);
        mEtAppKey = findViewById(R.id.et_app_key);
        mEtPassword.setText(mAccountItem.getPassword());
        mEtServer.setText(mAccountItem.getServer());
        mEtAppKey.setText(mAccountItem.getAppKey());
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.bt_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) {
            // The password is stored exactly as typed, while server and app key are trimmed, so
            // spaces around a password are part of it.
            mAccountItem.setPassword(mEtPassword.getText().toString());
            mAccountItem.setServer(mEtServer.getText().toString().trim());
            mAccountItem.setAppKey(mEtAppKey.getText().toString().trim());
            AccountManager.getInstance().addOrUpdateAccount(this, mAccountItem);
        } else {
            // Any click that is not save deletes, which holds because only the save and delete
            // buttons get this listener.
            AccountManager.getInstance().deleteAccount(this, mAccountItem);
        }
        finish();
    }
}
