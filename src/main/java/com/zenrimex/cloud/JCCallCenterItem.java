package com.zenrimex.cloud;

/**
 * Call-center items reported by JCGuest and JCAgent.
 */
public class JCCallCenterItem {

    /**
     * One service group of the call center, from the server's group list.
     */
    public static class JCCallCenterGroupItem {
        /** 呼叫号码, passed to JCGuest.call */
        public String callNumber;
        /** 组名 */
        public String groupName;
        /** 描述 */
        public String memo;
    }
}
