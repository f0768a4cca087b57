package com.zenrimex.cloud;

import java.util.List;

/**
 * 频道查询结果, handed to JCMediaChannelCallback.onQuery. Number and client count are -1 when the
 * query failed, and the members are then null.
 */
public class JCMediaChannelQueryInfo {

    private final String mChannelId;
    private final int mNumber;
    private final int mClientCount;
    private final List<String> mMembers;

    JCMediaChannelQueryInfo(String channelId, int number, int clientCount, List<String> members) {
        mChannelId = channelId;
        mNumber = number;
        mClientCount = clientCount;
        mMembers = members;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /** 频道号 */
    public int getNumber() {
        return mNumber;
    }

    /** 频道中的成员数 */
    public int getClientCount() {
        return mClientCount;
    }

    /** 频道中成员的用户 id */
    public List<String> getMembers() {
        return mMembers;
    }
}
