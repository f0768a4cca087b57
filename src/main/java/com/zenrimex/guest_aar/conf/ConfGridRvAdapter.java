/*
 * Binds conference participants into a grid item layout, showing each one's display name and
 * hiding the voice-state icon when the adapter is built with hasHideVoice.
 */
package com.zenrimex.guest_aar.conf;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.guest_aar.R;

import java.util.List;

public class ConfGridRvAdapter extends BaseQuickAdapter<JCMediaChannelParticipant, BaseViewHolder> {

    private boolean mHasHideVoice;

    public ConfGridRvAdapter(@Nullable List<JCMediaChannelParticipant> data, boolean hasHideVoice) {
        super(R.layout.item_conference_member, data);
        mHasHideVoice = hasHideVoice;
    }

    @Override
    protected void convert(final BaseViewHolder helper, JCMediaChannelParticipant item) {
        // Items are disabled so the grid does not respond to taps.
        helper.itemView.setEnabled(false);
        helper
                .setText(R.id.name, item.getDisplayName())
                .setVisible(R.id.iv_vocal_state, !mHasHideVoice);
    }
}
