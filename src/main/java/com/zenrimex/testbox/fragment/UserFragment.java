/*
 * Fragment that lists saved accounts from AccountManager in a RecyclerView and logs in with
 * whichever account is tapped, setting that account's server before calling login. An engine
 * callback is registered in onResume and removed in onPause, so login, logout and client-state
 * events are handled only while the fragment is resumed. A successful login saves the server and
 * the matching account as the last login, while logout clears the last login; both then rebuild
 * the list. Client-state changes show a progress dialog while logging in and close it once the
 * client is logged in or idle.
 */
package com.zenrimex.testbox.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.R;
import com.zenrimex.testbox.adapter.UserAdapter;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;
import com.zenrimex.testbox.utils.TokenManager;

import java.util.List;

public class UserFragment extends Fragment {
    /**
     * The tag comes from JCClient's class name, not this fragment's, so these log lines carry the
     * client's tag.
     */
    static final String TAG = JCClient.class.getSimpleName();

    /**
     * Replaced on every updateListView call, and the click positions reported by the adapter index
     * into it.
     */
    private List<AccountItem> mAccountItemList;//帐号集合

    private View mFootView;

    private TextView mTvAbout;
    private String mAppkey;
    /**
     * Set from the tapped item before doJClogin; onLogin later saves mServer as the URL.
     */
    private String mServer;
    private String mAccount;
    private String mPassword;

    private RecyclerView mRecycleView;

    private RecyclerView.LayoutManager mLayoutManager;
    private UserAdapter mUserAdapter;

    private ProgressDialog mProgressDialog;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        JCLog.info("launchCrash","userFragment:onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateListView();
        JCLog.info("launchCrash","userFragment:onResume");
        JCFunction.getInstance().addCustomCallback(callBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        JCFunction.getInstance().removeCustomCallback(callBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycleView = view.findViewById(R.id.user_list_view);
        mTvAbout = view.findViewById(R.id.tv_about);
        JCLog.info("launchCrash","userFragment:onCreateView");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelProgressBar();
    }

    /**
     * Held in a field so that onPause removes the same instance that onResume added.
     */
    JCEngineCallBack callBack = new JCEngineCallBack() {

        @Override
        public void onLogin(boolean successful, int stateCode) {
            super.onLogin(successful, stateCode);
            if (successful) {
                JCLog.info("launchCrash","userFragment:onLogin1");
                TokenManager.saveUrl(getActivity(), mServer);
                JCLog.info("launchCrash","userFragment:onLogin2");
                AccountManager.getInstance().setLastLoginAccount(getActivity(), getLoginAccountItem());
                JCLog.info("launchCrash","userFragment:onLogin3");
                updateListView();

            } else {
                Toast.makeText(getContext(), R.string.login_fail_netWork, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLogout(int stateCode) {
            super.onLogout(stateCode);
            updateListView();
            Toast.makeText(getActivity(), R.string.Logouted, Toast.LENGTH_SHORT).show();
            AccountManager.getInstance().setLastLoginAccount(getActivity(), null);
        }

        @Override
        public void onCallStateChanged(int state, int stateCode) {

        }

        @Override
        public void onClientStateChange(int state, int oldState) {
            super.onClientStateChange(state, oldState);
            checkLoginStatus(oldState, state);
        }

    };

    // Shows the progress dialog while (re)registering, hides it once online
    private void checkLoginStatus(int oldState, int state) {
        // For example, LOGINED to LOGINING (reconnecting) or IDLE to LOGINING (a first login)
        // shows the dialog, while any other move into LOGINING does not.
        if ((oldState == JCClient.STATE_LOGINED && state == JCClient.STATE_LOGINING) || (oldState == JCClient.STATE_IDLE && state == JCClient.STATE_LOGINING)) {
            showProgressBar();
        }
        // Checked after the show step; other states leave the dialog as it is.
        if (state == JCClient.STATE_LOGINED || state == JCClient.STATE_IDLE) {
            cancelProgressBar();
        }
    }


    private void doJClogin() {
        // The server is set before login so the attempt goes to the tapped account's server.
        JCFunction.getInstance().setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, mServer);
        JCFunction.getInstance().login(mAccount, mPassword);
    }

    /**
     * Returns the first saved account whose account string equals the engine's current user id, or
     * null when none matches or the list is empty.
     */
    private AccountItem getLoginAccountItem() {
        AccountItem accountItem = null;
        for (AccountItem item : mAccountItemList) {
            if (TextUtils.equals(item.getAccount(), JCFunction.getInstance().getUserId())) {
                accountItem = item;
                break;
            }
        }
        return accountItem;
    }

    /**
     * Rereads the stored accounts and installs a new adapter each time instead of updating the old
     * one.
     */
    private void updateListView() {
        mAccountItemList = AccountManager.getInstance().getAccounts(getActivity());
        mRecycleView.setLayoutManager(mLayoutManager);
        mUserAdapter = new UserAdapter(getActivity(), mAccountItemList);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setAdapter(mUserAdapter);
        mUserAdapter.setOnItemClickListener(new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JCLog.info(TAG, "onItemClick");
                // The listener reads the field at click time, and that field was replaced together
                // with this adapter, so position and list stay in step.
                AccountItem accountItem = mAccountItemList.get(position);
                mAppkey = accountItem.getAppKey();
                mServer = accountItem.getServer();
                mAccount = accountItem.getAccount();
                mPassword = accountItem.getPassword();
                doJClogin();
            }

        });
        mUserAdapter.notifyDataSetChanged();
    }


    /**
     * Creates the dialog only when none is held, so repeated LOGINING transitions do not stack
     * dialogs.
     */
    private void showProgressBar() {
        JCLog.info(TAG, "showProgressBar");
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            mProgressDialog.setCancelable(true);//true可返回，false不可返回
            mProgressDialog.show();
        }
    }

    /**
     * Clearing the reference lets the next showProgressBar create a fresh dialog; onDestroyView
     * calls this so the dialog is closed along with the view.
     */
    private void cancelProgressBar() {
        JCLog.info(TAG, "cancelProgressBar");
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

}
