package com.zenrimex.cloud;

/**
 * Result of an engine request: success, the cookie of the request (matched against the later
 * notification), and a number or text the request produced. JCResult is the name the engine
 * wrappers return; callers that only read the fields may hold either.
 */
class JCResultImpl {
    /** Whether the request was accepted. */
    boolean succ;
    /** Cookie the request was sent with, 0 when it carries none. */
    int cookie;
    /** A number the request produced, such as a conference id or a transfer id. */
    long longValue;
    /** A text the request produced, such as statistics. */
    String strValue;

    JCResultImpl(boolean succ) {
        this.succ = succ;
    }

    JCResultImpl(boolean succ, long longValue) {
        this.succ = succ;
        this.longValue = longValue;
    }

    JCResultImpl(boolean succ, int cookie, long longValue) {
        this.succ = succ;
        this.cookie = cookie;
        this.longValue = longValue;
    }

    JCResultImpl(boolean succ, String strValue) {
        this.succ = succ;
        this.strValue = strValue;
    }
}
