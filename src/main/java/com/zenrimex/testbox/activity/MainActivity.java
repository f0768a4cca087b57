package com.zenrimex.testbox.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.R;
import com.zenrimex.testbox.fragment.ServiceChooseFragment;
import com.zenrimex.testbox.fragment.UserFragment;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;
import com.zenrimex.testbox.utils.TokenManager;

/**
 * The start: initialises the engine, then hosts the accounts tab and the services tab. Both
 * fragments are added at once and only shown or hidden, so the services tab hears the login even
 * while the accounts tab is showing.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragments resume, because UserFragment reads the login state there.
        String server = TokenManager.getUrl(this);
        AccountItem lastAccount = AccountManager.getInstance().getLastLoginAccount(this);
        JCFunction.getInstance().initialize(getApplicationContext(),
                TextUtils.isEmpty(server) ? getString(R.string.default_server) : server,
                lastAccount == null || TextUtils.isEmpty(lastAccount.getAppKey())
                        ? getString(R.string.default_app_key) : lastAccount.getAppKey(),
                true);
        setContentView(R.layout.activity_main);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, UserFragment.newInstance(), "0")
                    .add(R.id.container, ServiceChooseFragment.newInstance(), "1")
                    .commitNow();
        }
        mFragments = new Fragment[]{fragmentManager.findFragmentByTag("0"), fragmentManager.findFragmentByTag("1")};
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(this);
        // The first tab added is selected, which hides the services tab.
        tabs.addTab(tabs.newTab().setText(R.string.tab_user));
        tabs.addTab(tabs.newTab().setText(R.string.tab_service));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        getSupportFragmentManager().beginTransaction()
                .show(mFragments[tab.getPosition()])
                .hide(mFragments[1 - tab.getPosition()])
                .commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
