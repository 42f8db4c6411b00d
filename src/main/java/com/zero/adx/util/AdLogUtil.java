/*
 * A process-wide logger for the SDK. It drops messages below a settable minimum level, and drops
 * all of them unless TAdManager.isDebug() is true. The rest go to an ObjectLogUtils instance under
 * the tag "ADX__" plus the caller's sub-tag. The v/d/i/w/e/wtf shortcuts all route through
 * logWithThrowable, and error messages are wrapped in asterisks. The minimum level sits on the
 * single instance returned by Log(), so one setLoggingLevel call affects every caller.
 */
package com.zero.adx.util;

import android.content.Context;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.ObjectLogUtils;
import com.zero.adx.config.TAdManager;

public class AdLogUtil {

    private final String logTag = "ADX";

    /**
     * Starts at VERBOSE, the lowest Android level, so the level check passes everything until
     * setLoggingLevel raises it.
     */
    private int mLoggingLevel = Log.VERBOSE;
    private static AdLogUtil instance = null;

    /**
     * These mirror android.util.Log priorities (VERBOSE 2 up to ERROR 6), so callers can pass
     * either set interchangeably.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    /**
     * 8 is above ERROR, so it passes the level check whenever ERROR does.
     */
    public static final int WTF = 8;

    private final ObjectLogUtils logger;

    private AdLogUtil() {
        // One ObjectLogUtils per process, since the constructor only runs from Log().
        logger = new ObjectLogUtils.Builder()
                .setGlobalTag("ObjectLogUtils")
                .setLogSwitch(true)
                .setBorderSwitch(true)
                .create();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * method-level synchronized stops two threads from each creating one.
     */
    public static synchronized AdLogUtil Log() {
        if (instance == null) {
            synchronized (AdLogUtil.class) {
                if (instance == null) {
                    instance = new AdLogUtil();
                }
            }
        }
        return instance;
    }

    public int getLoggingLevel() {
        return mLoggingLevel;
    }

    public void setLoggingLevel(int level) {
        mLoggingLevel = level;
    }

    /**
     * Example: after setLoggingLevel(WARN) the minimum is 5, so d() at DEBUG (3) gives 3 >= 5,
     * false, and is dropped, while e() at ERROR (6) passes.
     */
    private boolean shouldLog(int level) {
        return level >= mLoggingLevel;
    }

    public void log(int level, String subTag, String message) {
        logWithThrowable(level, subTag, message, null);
    }

    /**
     * A null throwable selects the two-argument logger call; otherwise the throwable is passed
     * along.
     */
    public void logWithThrowable(int level, String subTag, String message, Throwable throwable) {
        if (!shouldLog(level)) {
            return;
        }
        // Checked after the level test, so a message must pass both gates to be written.
        if (!TAdManager.isDebug()) {
            return;
        }
        // Example: subTag "MacUtil" gives the tag "ADX__MacUtil".
        String tag = logTag + "__" + subTag;

        switch (level) {
            case Log.VERBOSE:
                if (throwable != null) {
                    logger.v(tag, message, throwable);
                } else {
                    logger.v(tag, message);
                }
                break;
            case Log.DEBUG:
                if (throwable != null) {
                    logger.d(tag, message, throwable);
                } else {
                    logger.d(tag, message);
                }
                break;
            case Log.INFO:
                if (throwable != null) {
                    logger.i(tag, message, throwable);
                } else {
                    logger.i(tag, message);
                }
                break;
            case Log.WARN:
                if (throwable != null) {
                    logger.w(tag, message, throwable);
                } else {
                    logger.w(tag, message);
                }
                break;
            case Log.ERROR:
                if (throwable != null) {
                    logger.e(tag, message, throwable);
                } else {
                    logger.e(tag, message);
                }
                break;
            default:
                break;
        }
    }

    public void v(String subTag, String message) {
        log(Log.VERBOSE, subTag, message);
    }

    public void v(String subTag, String message, Throwable throwable) {
        logWithThrowable(Log.VERBOSE, subTag, message, throwable);
    }

    public void d(String subTag, String message) {
        log(Log.DEBUG, subTag, message);
    }

    /**
     * The string resource is resolved before the level and debug checks, so the lookup runs even
     * when the message is dropped; an unknown id throws Resources.NotFoundException.
     */
    public void d(String subTag, int messageId) {
        Context appContext = CoreUtil.getContext();
        String message = appContext.getString(messageId);
        log(Log.DEBUG, subTag, message);
    }

    public void d(String subTag, String message, Throwable throwable) {
        logWithThrowable(Log.DEBUG, subTag, message, throwable);
    }

    public void i(String subTag, String message) {
        log(Log.INFO, subTag, message);
    }

    public void i(String subTag, String message, Throwable throwable) {
        logWithThrowable(Log.INFO, subTag, message, throwable);
    }

    public void w(String subTag, String message) {
        log(Log.WARN, subTag, message);
    }

    public void w(String subTag, String message, Throwable throwable) {
        logWithThrowable(Log.WARN, subTag, message, throwable);
    }

    public void e(String subTag, String message) {
        // Example: "timeout" is logged as "******timeout******", which makes errors stand out in
        // the log.
        log(Log.ERROR, subTag, "******" + message + "******");
    }

    public void e(String subTag, String message, Throwable throwable) {
        logWithThrowable(Log.ERROR, subTag, "******" + message + "******", throwable);
    }

    public void wtf(String subTag, String message) {
        log(WTF, subTag, message);
    }

    public void wtf(String subTag, String message, Throwable throwable) {
        logWithThrowable(WTF, subTag, message, throwable);
    }
}
