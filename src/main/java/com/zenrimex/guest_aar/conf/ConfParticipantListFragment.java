/*
 * Shows the conference participants from JCFunction in a full-screen bottom sheet, with a title
 * that carries their count. initView binds the header views and the two dismiss targets. initData
 * fills the title and the list, then registers an engine callback. On each member join or leave,
 * that callback replaces the adapter data and recounts the title. onDestroyView unregisters the
 * callback, and showDialog opens the sheet through DialogFragmentUtils.
 */
package com.zenrimex.guest_aar.conf;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.dialog.BaseSheetBottomDialogFragment;
import com.zenrimex.guest_aar.dialog.utils.DialogFragmentUtils;
import com.zenrimex.guest_aar.ui.FixLinearLayoutManager;
import com.zenrimex.guest_aar.utils.DensityUtils;
import com.zenrimex.guest_aar.utils.MtcThemeColor;
import com.zenrimex.guest_aar.utils.TintUtils;

/**
 * Child clicks come from the avatar, which ParticipantsAdapter registers. Plain row clicks are
 * received but do nothing.
 */
public class ConfParticipantListFragment extends BaseSheetBottomDialogFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private ImageView mTopMenu;
    private TextView mTitle;
    private ImageView mClose;
    private RecyclerView mParticipants;

    /**
     * Created in initData and used by the engine callback, so it must exist before any join or
     * leave event arrives.
     */
    private ParticipantsAdapter mParticipantsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conf_participant_list;
    }

    @Override
    protected boolean hasFullScreen() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTopMenu = view.findViewById(R.id.iv_top_right);
        mTitle = view.findViewById(R.id.tv_title);
        mClose = view.findViewById(R.id.iv_close);
        mParticipants = view.findViewById(R.id.rcl_participants);
        mTopMenu.setImageResource(R.drawable.ic_menu_add);
        view.findViewById(R.id.layout_dismiss).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // The close icon's color comes from a runtime tint, not from the layout drawable.
        TintUtils.tintImageIcon(mClose, ContextCompat.getColor(requireContext(), R.color.participants_close_color));
    }

    @Override
    protected void initData() {
        super.initData();
        // The count is passed as a string, so a list of 5 participants fills Members_format with
        // "5".
        mTitle.setText(getString(R.string.Members_format, String.valueOf(JCFunction.getInstance().getParticipants().size())));
        mParticipantsAdapter = new ParticipantsAdapter(JCFunction.getInstance().getParticipants());
        mParticipantsAdapter.setOnItemChildClickListener(this);
        mParticipantsAdapter.setOnItemClickListener(this);
        mParticipantsAdapter.setEmptyView(createEmptyView());
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Each join or leave rebinds rows through setNewData, and with change animations off those
        // rebinds don't cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        mParticipants.setItemAnimator(itemAnimator);
        mParticipants.setLayoutManager(new FixLinearLayoutManager(getActivity()));
        mParticipants.setAdapter(mParticipantsAdapter);
        // Registered last, so mParticipantsAdapter and mTitle are already set when the first join
        // or leave callback runs.
        JCFunction.getInstance().addCustomCallback(mJCEngineCallBack);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears the view down, so no later event touches the adapter or
        // mTitle.
        JCFunction.getInstance().removeCustomCallback(mJCEngineCallBack);
        super.onDestroyView();
    }

    /**
     * The adapter shows this view when the participant list is empty: a full-width, centered
     * No_results text.
     */
    private View createEmptyView() {
        TextView view = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setText(R.string.No_results);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Builds a blank spacer that spans the width and is 60dp tall, converted to pixels for the
     * current density.
     */
    private View createFootView() {
        View view = new View(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 60.0F));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * When enable is false, the color is first reduced to 0.15 alpha. The tint goes to mTopMenu,
     * while the enabled state goes to ivBtn.
     */
    private void setIvBtnEnable(ImageView ivBtn, boolean enable, int color) {
        if (!enable) {
            color = MtcThemeColor.getColorAlpha(color, 0.15f);
        }
        TintUtils.tintImageIcon(mTopMenu, color);
        ivBtn.setEnabled(enable);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the adapter and the clicked row position on, so the participant can be read from
        // the adapter.
        showMemberInfoView(adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    private void showMemberInfoView(BaseQuickAdapter adapter, View view, int position) {
        JCMediaChannelParticipant participant = (JCMediaChannelParticipant) adapter.getItem(position);
    }

    public static ConfParticipantListFragment showDialog(FragmentActivity activity) {
        // Opens the sheet in the activity's support fragment manager with an empty argument
        // Bundle.
        return DialogFragmentUtils.showDialogFragment(activity, ConfParticipantListFragment.class, activity.getSupportFragmentManager(), new Bundle());
    }

    @Override
    public void onClick(View v) {
        // Both the dismiss layout and the close icon close the sheet.
        if (v.getId() == R.id.layout_dismiss || v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Only join and leave events change the list, and call-state changes are ignored here.
     */
    JCEngineCallBack mJCEngineCallBack = new JCEngineCallBack() {
        @Override
        public void onCallStateChanged(int callState, int reason) {
        }

        @Override
        public void onMemberLeave(JCMediaChannelParticipant member) {
            super.onMemberLeave(member);
            // The adapter is given the current list from JCFunction again, and the title count is
            // recomputed from that same list.
            mParticipantsAdapter.setNewData(JCFunction.getInstance().getParticipants());
            mTitle.setText(getString(R.string.Members_format, String.valueOf(JCFunction.getInstance().getParticipants().size())));
        }

        @Override
        public void onNewMemberJoin(JCMediaChannelParticipant member) {
            super.onNewMemberJoin(member);
            mParticipantsAdapter.setNewData(JCFunction.getInstance().getParticipants());
            mTitle.setText(getString(R.string.Members_format, String.valueOf(JCFunction.getInstance().getParticipants().size())));
        }
    };

}
