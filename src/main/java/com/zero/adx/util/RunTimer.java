/*
 * Keeps a single timeout runnable on a handler bound to the main looper, so the callback runs
 * there whichever thread arms the timer.
 */
package com.zero.adx.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot load timeout: runTimerTask arms it for scheduleTime ms, resetTimerTask disarms it, and
 * the callback runs on the main thread.
 */
public class RunTimer {

    public interface TimeOutCallback {
        void isTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to 0, so arming before setScheduleTime fires on the next main-loop pass.
     */
    private int scheduleTime;
    private TimeOutCallback timeOutCallback;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The callback is read when the timer fires, so setting or clearing it after arming
            // still takes effect.
            if (timeOutCallback != null) {
                timeOutCallback.isTimeOut();
            }
        }
    };

    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setTimeOutCallback(TimeOutCallback timeOutCallback) {
        this.timeOutCallback = timeOutCallback;
    }

    public void runTimerTask() {
        // Removing first makes re-arming restart the count. For example, arming 3000 ms at t=0 and
        // again at t=1000 fires once, at t=4000.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, scheduleTime);
    }

    public void resetTimerTask() {
        handler.removeCallbacks(timeout);
    }
}
