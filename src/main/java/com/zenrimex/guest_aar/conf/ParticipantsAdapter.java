/*
 * Binds each participant into a list row showing the display name and a role label. The camera and
 * mute icons are enabled from the participant's media state, and avatar clicks are forwarded as
 * child clicks.
 */
package com.zenrimex.guest_aar.conf;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;

import java.util.List;

public class ParticipantsAdapter extends BaseQuickAdapter<JCMediaChannelParticipant, BaseViewHolder> {

    public ParticipantsAdapter(@Nullable List<JCMediaChannelParticipant> data) {
        super(R.layout.row_conf_participants_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JCMediaChannelParticipant item) {
        String secondaryTxt;
        // Roles are matched by user id: the current user gets You, the agent participant gets
        // Agent, and anyone else gets other_agent.
        if (TextUtils.equals(item.getUserId(), JCFunction.getInstance().getUserId())) {
            secondaryTxt = mContext.getString(R.string.You);
        } else if (TextUtils.equals(item.getUserId(), JCFunction.getInstance().getAgentParticipant().getUserId())) {
            secondaryTxt = mContext.getString(R.string.Agent);
        } else {
            secondaryTxt = mContext.getString(R.string.other_agent);
        }

        helper.setText(R.id.text_primary, item.getDisplayName())
                .setText(R.id.text_secondary, secondaryTxt)
                .setGone(R.id.text_secondary, !TextUtils.isEmpty(secondaryTxt))
                .setEnabled(R.id.iv_camera, item.isVideo())
                .setEnabled(R.id.iv_mute, !item.isAudio())
                .addOnClickListener(R.id.avatar);
    }

}
