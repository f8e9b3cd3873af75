package com.syritra.qukeduo.log.core;

import android.util.Log;
import com.blankj.utilcode.util.SPUtils;
import com.syritra.qukeduo.core.util.RuntimeUtils;
import com.syritra.qukeduo.log.core.adapter.PrinterAdapter;
import com.syritra.qukeduo.log.core.adapter.PrinterBuilder;
import com.syritra.qukeduo.log.core.api.LogAdapter;
import com.syritra.qukeduo.log.core.api.LoggerApi;
import com.syritra.qukeduo.log.core.printer.LogTagConfig;
import com.syritra.qukeduo.log.core.printer.LogTagRegistry;
import com.syritra.qukeduo.log.core.printer.LogcatGatedAdapter;

public final class Logger {
    private static LoggerApi delegate = new LogDispatcher();

    private static boolean logcatEnabled = false;

    private Logger() {
    }

    /**
     * loads the logcat switch; in debuggable builds registers the given tag configurations
     * and adds the adapter gated by the logcat switch.
     *
     * @param logTagConfigs the tag configurations to register
     */
    public static void configure(LogTagConfig... logTagConfigs) {
        // The switch is loaded on every call in every build. Only debuggable builds register tags
        // and add the gated adapter, and each such call adds one more adapter.
        logcatEnabled = SPUtils.getInstance().getBoolean("qkd_logcat_switch", false);
        if (RuntimeUtils.isDebuggable()) {
            if (logTagConfigs != null) {
                for (LogTagConfig config : logTagConfigs) {
                    LogTagRegistry.register(config);
                }
            }
            addAdapter(new LogcatGatedAdapter());
        }
    }

    /**
     * Updates the in-memory switch and persists it under the key configure reads. A gated adapter
     * that already exists keeps the value it read when it was built.
     */
    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
        SPUtils.getInstance().put("qkd_logcat_switch", enabled);
    }

    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    /**
     * query if the tag is logable or not
     *
     * @param tag the tag need to write log
     * @return if the tag is logable or not
     */
    public static boolean isLoggable(String tag) {
        return isLogcatEnabled() && LogTagRegistry.isEnabled(tag);
    }

    /**
     * adds a printer built for the given tag, whose output is switched on or off by the flag
     *
     * @param enabled if the printer will log
     * @param name    the tag the printer is built with
     */
    public static void addFilteredPrinter(boolean enabled, final String name) {
        // This printer ignores priority and tag, and the flag captured here decides for every
        // message.
        addAdapter(new PrinterAdapter(PrinterBuilder.newBuilder().tag(name).build()) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return enabled;
            }
        });
    }

    /**
     * new log adapter will be added into the log system
     *
     * @param logAdapter the adapter needed for logging.
     */
    public static void addAdapter(LogAdapter logAdapter) {
        delegate.addAdapter(LogUtils.requireNonNull(logAdapter));
    }

    /**
     * a standard log
     */
    public static void log(int priority, String tag, String message, Throwable throwable) {
        delegate.log(priority, tag, message, throwable);
    }

    public static void debug(String message, Object... args) {
        delegate.debug(message, args);
    }

    /**
     * A call with exactly two strings binds to error(tag, message) below, not to this format
     * overload.
     */
    public static void error(String message, Object... args) {
        delegate.error(null, message, args);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void info(String message, Object... args) {
        delegate.info(message, args);
    }

    /**
     * Same binding rule as error: two strings mean tag and message.
     */
    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }
}
