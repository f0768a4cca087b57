package com.zenrimex.cloud;

/**
 * Result returned by MtcEngine and ZmfEngine.
 * There is deliberately no (boolean, int) constructor: the join calls pass an int conference id,
 * which must land in longValue through (boolean, long), not in the cookie.
 */
class JCResult extends JCResultImpl {

    JCResult(boolean succ) {
        super(succ);
    }

    JCResult(boolean succ, long longValue) {
        super(succ, longValue);
    }

    JCResult(boolean succ, int cookie, long longValue) {
        super(succ, cookie, longValue);
    }

    JCResult(boolean succ, String strValue) {
        super(succ, strValue);
    }
}
