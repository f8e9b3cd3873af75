/*
 * Small helpers shared by the dispatcher and printers: an emptiness test, stack-trace rendering, a
 * null check and priority names.
 */
package com.syritra.qukeduo.log.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogUtils {
    /**
     * Null and zero-length both count as empty.
     */
    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        // Walks the cause chain. If any link is an UnknownHostException the whole trace is
        // dropped, for example an IOException caused by one yields "".
        Throwable tr = t;
        while (tr != null) {
            if (tr instanceof UnknownHostException) {
                return "";
            }
            tr = tr.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Throws a NullPointerException with no message, otherwise returns its argument unchanged.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * Maps the android.util.Log priority constants to names. Any other value gives "UNKNOWN".
     */
    public static String priorityName(int priority) {
        switch (priority) {
            case android.util.Log.ERROR:
                return "ERROR";
            case android.util.Log.INFO:
                return "INFO";
            case android.util.Log.DEBUG:
                return "DEBUG";
            case android.util.Log.ASSERT:
                return "ASSERT";
            case android.util.Log.WARN:
                return "WARN";
            case android.util.Log.VERBOSE:
                return "VERBOSE";
            default:
                return "UNKNOWN";
        }
    }
}
