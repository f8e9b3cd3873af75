/*
 * Routes log calls to every registered adapter whose isLoggable accepts the priority and tag. The
 * debug, info and error shortcuts format their arguments and take the calling thread's tag, then
 * hand over to log. log folds any throwable's stack trace into the message before dispatch. Adding
 * adapters and logging share this instance's lock, so they never overlap.
 */
package com.syritra.qukeduo.log.core;

import android.util.Log;
import com.syritra.qukeduo.log.core.api.LogAdapter;
import com.syritra.qukeduo.log.core.api.LoggerApi;
import java.util.ArrayList;
import java.util.List;

public class LogDispatcher implements LoggerApi {
    private final ThreadLocal<String> tag = new ThreadLocal<>();
    private final List<LogAdapter> adapters = new ArrayList<>();

    @Override
    public void debug(String message, Object... args) {
        logWithThrowable(Log.DEBUG, null, message, args);
    }

    @Override
    public void error(Throwable t, String message, Object... args) {
        logWithThrowable(Log.ERROR, t, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        logWithThrowable(Log.INFO, null, message, args);
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable t) {
        // With both a message and a throwable, the trace is appended after " : ".
        if (t != null && message != null) {
            message += " : " + LogUtils.getStackTraceString(t);
        }
        // With a throwable alone, the trace becomes the whole message.
        if (t != null && message == null) {
            message = LogUtils.getStackTraceString(t);
        }
        // The trace can be empty, for example when an UnknownHostException is in the cause chain,
        // so a null message with such a throwable lands here and prints the placeholder.
        if (LogUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }

        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.println(priority, tag, message);
            }
        }
    }

    @Override
    public synchronized void addAdapter(LogAdapter adapter) {
        adapters.add(LogUtils.requireNonNull(adapter));
    }

    /**
     * A null message throws before popTag, so the thread's tag stays for the next call.
     */
    private synchronized void logWithThrowable(int priority, Throwable t, String message, Object... args) {
        LogUtils.requireNonNull(message);
        String tag = popTag();
        log(priority, tag, formatMessage(message, args), t);
    }

    /**
     * Reads and clears the thread's tag, so a tag applies to one call only. Returns null when none
     * is set.
     */
    private String popTag() {
        String tag = this.tag.get();
        if (tag != null) {
            this.tag.remove();
            return tag;
        }
        return null;
    }

    private String formatMessage(String message, Object... args) {
        // Without args the message is used verbatim, so a '%' in it is printed as is.
        return (args == null || args.length == 0) ? message : String.format(message, args);
    }
}
