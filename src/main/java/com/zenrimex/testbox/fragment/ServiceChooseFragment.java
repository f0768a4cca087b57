/*
 * Lists call-center service groups and places a video call to the group the user picks. An engine
 * callback is registered with JCFunction in onCreate and removed in onDestroy. A successful login
 * triggers a group query, and the group result installs a new ServiceChooseAdapter with this
 * fragment as its click listener. A click checks login and call state, then builds a
 * JCGuestCallParam from string values in the default shared preferences, using defaults for
 * missing keys. setScreenMode adds the merge and recording settings before the group's number is
 * called. The group list is shared between the callback and onItemClick, which indexes it with the
 * adapter's position.
 */
package com.zenrimex.testbox.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.cloud.JCCallCenterItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCGuest;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.conf.JCGuestCallParam;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.R;
import com.zenrimex.testbox.adapter.ServiceChooseAdapter;
import com.zenrimex.testbox.dialog.CommonDialog;

import java.util.List;

public class ServiceChooseFragment extends Fragment implements ServiceChooseAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Set only by onGetAllGroups. onItemClick reads it with the adapter's position, so it has to
     * be the list the current adapter was built on.
     */
    private List<JCCallCenterItem.JCCallCenterGroupItem> mServiceItemList;



    public static ServiceChooseFragment newInstance() {
        return new ServiceChooseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        JCLog.info("launchCrash","ServiceChooseFragment:onCreate11");
        // Registration happens before onCreateView, so callbacks can arrive while mRecyclerView is
        // still null, which onGetAllGroups checks for.
        JCFunction.getInstance().addCustomCallback(engineCallBack);
        JCLog.info("launchCrash","ServiceChooseFragment:onCreate22");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_choose, container, false);

        mRecyclerView = view.findViewById(R.id.service_choose_recycler_view);

        JCLog.info("launchCrash","ServiceChooseFragment:onCreateView111");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        //为RecyclerView添加LayoutManager
        mRecyclerView.setLayoutManager(layoutManager);

        JCLog.info("launchCrash","ServiceChooseFragment:onCreateView222");

        return view;
    }


    @Override
    public void onDestroy() {
        // Removes the same callback instance added in onCreate, so the engine stops calling into a
        // destroyed fragment.
        JCFunction.getInstance().removeCustomCallback(engineCallBack);
        super.onDestroy();
    }

    /**
     * Created by a field initializer, so it already exists when onCreate registers it.
     */
    JCEngineCallBack engineCallBack = new JCEngineCallBack() {
        @Override
        public void onCallStateChanged(int oldState, int newState) {

        }

        @Override
        public void onGetAllGroups(boolean success, List<JCCallCenterItem.JCCallCenterGroupItem> groupItems) {
            super.onGetAllGroups(success, groupItems);
            JCLog.info("launchCrash","ServiceChooseFragment:onGetAllGroups11");
            // Each result builds a new adapter on the same list. On a null result the RecyclerView
            // keeps its current adapter, but onItemClick ignores clicks because the stored list is
            // now null. Without a view the list is only stored.
            mServiceItemList = groupItems;
            if (mServiceItemList != null && mRecyclerView != null) {
                JCLog.info("launchCrash","ServiceChooseFragment:onGetAllGroups22");
                ServiceChooseAdapter serviceChooseAdapter = new ServiceChooseAdapter(mServiceItemList);

                JCLog.info("launchCrash","ServiceChooseFragment:onGetAllGroups33");
                serviceChooseAdapter.setOnItemClickListener(ServiceChooseFragment.this);
                mRecyclerView.setAdapter(serviceChooseAdapter);
                JCLog.info("launchCrash","ServiceChooseFragment:onGetAllGroups44");
            }
        }

        @Override
        public void onCheckVerifyResult(boolean pass, String message) {
            super.onCheckVerifyResult(pass, message);
            String showString;
            if (pass) {
                showString = "您已经成功办理业务！";
            } else {
                showString = "抱歉！此次业务因故办理失败。";
            }
            // pass chooses the success or failure message. The dialog has a single confirm button
            // that only closes it.
            new AlertDialog.Builder(getContext())
                    .setMessage(showString)
                    .setPositiveButton("确定", null)
                    .show();
        }

        @Override
        public void onLogin(boolean result, int reason) {
            super.onLogin(result, reason);
            if (result) {
                JCLog.info("launchCrash", "ServiceChooseFragment:onLogin11");
                // Only a successful login queries the groups. The result comes back through
                // onGetAllGroups.
                JCFunction.getInstance().queryAllGroups();
                JCLog.info("launchCrash", "ServiceChooseFragment:onLogin22");
            }
        }
    };

    @Override
    public void onItemClick(View view, int position) {

        // A missing engine instance counts as not logged in: the prompt dialog is shown and no
        // call is placed.
        if (JCFunction.getInstance() == null || JCFunction.getInstance().getLoginState() != JCClient.STATE_LOGINED) {

            CommonDialog commonDialog = CommonDialog.getInstance();
            commonDialog.setParams(getString(R.string.attempt_login_no));
            commonDialog.show(getChildFragmentManager(), "");
            return;
        }

        if(JCFunction.getInstance().getCallState() == JCGuest.CALL_STATE_TALKING){
            // A call is already active, so a second call is not placed.
            Toast.makeText(getActivity(), getResources().getString(R.string.talking),Toast.LENGTH_SHORT).show();
            return;
        }

        if (mServiceItemList != null) {
            // position comes from the button tag set in ServiceChooseAdapter.onBindViewHolder.
            JCCallCenterItem.JCCallCenterGroupItem item = mServiceItemList.get(position);
            JCGuestCallParam param = new JCGuestCallParam();

            String cdnAddress = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.conference_cdn_address_key), "");
            // An empty stored value leaves the CDN on the param unset.
            if (!TextUtils.isEmpty(cdnAddress)) {
                param.setCdn(cdnAddress);
            }

            //最大分辨率
            String maxResolution = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.conference_max_resolution_key), "-1");
            // An unset key or an empty stored value yields -1; any other value is passed through as
            // a number.
            param.setMaxResolution(TextUtils.isEmpty(maxResolution) ? -1 : Integer.valueOf(maxResolution));

            // SVC 分辨率
            String svcResolution = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.conference_conf_resolution_key), "1 144 150 360 450 720 1000");
            // The SVC string is passed to the param as stored, without parsing.
            param.setSvcResolution(svcResolution);

            // 最大帧率
            String maxFrameRate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.conference_max_frame_rate_key), "16");
            // Same pattern as the max resolution: a missing or empty value gives 16, otherwise the
            // stored number is used.
            param.setMaxFrameRate(TextUtils.isEmpty(maxFrameRate) ? 16 : Integer.valueOf(maxFrameRate));

            //整体偏好比
            String ratio = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.conference_whole_ratio_key), "1.7778");
            // A missing or empty value gives 1.7778f; a stored "1.5" gives 1.5f.
            param.setWholeRatio(TextUtils.isEmpty(ratio) ? 1.7778f : Float.valueOf(ratio));

            // 合屏及录制参数
            setScreenMode(param);

            // Reached only when the list is non-null. setScreenMode has already run, so its
            // setRatioBeforeCall takes effect before the call is dialed with the group's
            // callNumber.
            JCFunction.getInstance().call(item.callNumber, param);
        }
    }

    private void setScreenMode(JCGuestCallParam callParam) {

        // 普通视频合屏
        String videoMergeMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.cd_conference_video_split_screen_key), "5");
        // The merge modes are set only when their values are non-empty. Missing keys give the
        // defaults 5 and 14.
        if (!TextUtils.isEmpty(videoMergeMode)) {
            callParam.setCdVideoMergeMode(Integer.parseInt(videoMergeMode));
        }

        //智能合屏
        String intelligentMergeMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.cd_conference_intelligent_split_screen_key), "14");
        if (!TextUtils.isEmpty(intelligentMergeMode)) {
            callParam.setCdIntellegenceMergeMode(Integer.parseInt(intelligentMergeMode));
        }

        //录制视频宽高
        String resolution = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.cd_conference_merge_mode_resolution_key), "640*360").trim();
        // The recording size is stored as width*height, so "640*360" gives width 640 and height
        // 360. A value without '*', with more or fewer than two parts, or with non-numeric parts
        // leaves width and height unset.
        if (resolution.contains("*")) {
            String[] sp = resolution.split("\\*");
            if (sp.length == 2) {
                try {
                    int width = Integer.parseInt(sp[0]);
                    int height = Integer.parseInt(sp[1]);
                    callParam.setCdVideoWidth(width);
                    callParam.setCdVideoHeight(height);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // 录制视频帧率
        String frameRate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.cd_conference_merge_mode_frame_rate_key), "18");
        // Frame rate and bitrate default to 18 and 0 when their keys are missing. Empty stored
        // values leave them unset on the param.
        if (!TextUtils.isEmpty(frameRate)) {
            callParam.setCdFrameRate(Integer.parseInt(frameRate));
        }

        // 录制视频码率
        String bitrate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.cd_conference_merge_mode_bitrate_key), "0");
        if (!TextUtils.isEmpty(bitrate)) {
            callParam.setCdIBitrate(Integer.parseInt(bitrate));
        }
        // 录制合屏尺寸大小
        String recordResolution = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.cd_record_resolution_size_key), "3");
        // Unlike the settings above, an empty value here still sets the field, using 3.
        callParam.setCdRecordResolution(TextUtils.isEmpty(recordResolution) ? 3 : Integer.valueOf(recordResolution));

        // 本地偏好比
        String ratioString = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.conference_local_ratio_key), "");
        float ratio = 0.5625f;
        // The local ratio is not put on the call param; it goes to JCFunction directly. A missing
        // key yields "", which fails to parse like any non-numeric value, and the catch then
        // empties ratioString.
        try {
            ratio = Float.parseFloat(ratioString);
        } catch (Exception e) {
            e.printStackTrace();
            ratioString = "";
        }
        // An empty ratioString passes -1, and a stored "0.75" passes 0.75.
        JCFunction.getInstance().setRatioBeforeCall(TextUtils.isEmpty(ratioString) ? -1 : ratio);
    }

}
