/*
 * Stand-in for the maker's core library (com.transsion.core): a logger with a switch, writing to
 * android.util.Log under the caller's tag.
 */
package com.transsion.core.log;

import android.util.Log;

public class ObjectLogUtils {
    private final boolean logSwitch;

    private ObjectLogUtils(Builder builder) {
        logSwitch = builder.logSwitch;
    }

    public void v(String tag, String message) { if (logSwitch) Log.v(tag, message); }
    public void v(String tag, String message, Throwable t) { if (logSwitch) Log.v(tag, message, t); }
    public void d(String tag, String message) { if (logSwitch) Log.d(tag, message); }
    public void d(String tag, String message, Throwable t) { if (logSwitch) Log.d(tag, message, t); }
    public void i(String tag, String message) { if (logSwitch) Log.i(tag, message); }
    public void i(String tag, String message, Throwable t) { if (logSwitch) Log.i(tag, message, t); }
    public void w(String tag, String message) { if (logSwitch) Log.w(tag, message); }
    public void w(String tag, String message, Throwable t) { if (logSwitch) Log.w(tag, message, t); }
    public void e(String tag, String message) { if (logSwitch) Log.e(tag, message); }
    public void e(String tag, String message, Throwable t) { if (logSwitch) Log.e(tag, message, t); }

    public static class Builder {
        private boolean logSwitch = true;

        public Builder setGlobalTag(String tag) {
            return this;
        }

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setBorderSwitch(boolean on) {
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
