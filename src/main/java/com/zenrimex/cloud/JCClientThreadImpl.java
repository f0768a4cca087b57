package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's client thread: the application's main (UI) looper. Callbacks to the app run here,
 * because they touch views. A Handler is thread-safe, so engine timers and other threads may post
 * from anywhere.
 */
class JCClientThreadImpl {

    private Handler mHandler;

    private JCClientThreadImpl() {
    }

    static JCClientThreadImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final JCClientThreadImpl INSTANCE = new JCClientThreadImpl();
    }

    /**
     * The handler of the main looper, made again should the main looper be replaced (as a test
     * host may do between tests).
     */
    private synchronized Handler handler() {
        if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Always runs the task later on the client thread, never inside the caller.
     */
    void post(Runnable runnable) {
        handler().post(runnable);
    }

    /**
     * With async true the task always runs later, even when the caller is on the client thread
     * (used when a public call reports its result before returning). With async false it runs at
     * once when the caller is already on the client thread (inside an engine notification), and
     * later otherwise.
     */
    void post(Runnable runnable, boolean async) {
        if (!async && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    /**
     * Cancels every pending run of this task, posted or delayed.
     */
    void removeRunnable(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }
}
