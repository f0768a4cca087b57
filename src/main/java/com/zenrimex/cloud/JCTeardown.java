package com.zenrimex.cloud;

/**
 * The teardown that a destroy() posts to the client thread, kept until it runs. A create() that
 * comes first runs it at once, so it never destroys the instance built after it. Only the task of
 * the last destroy() tears down.
 */
class JCTeardown {

    private Runnable mPending;

    synchronized void post(final Runnable teardown) {
        mPending = new Runnable() {
            @Override
            public void run() {
                synchronized (JCTeardown.this) {
                    if (mPending == this) {
                        mPending = null;
                        teardown.run();
                    }
                }
            }
        };
        JCClientThreadImpl.getInstance().post(mPending);
    }

    synchronized void runPending() {
        if (mPending != null) {
            JCClientThreadImpl.getInstance().removeRunnable(mPending);
            mPending.run();
        }
    }
}
