/*
 * Passes messages to a FormattingPrinter when the logcat switch and the registry flag for the tag
 * are both on.
 */
package com.syritra.qukeduo.log.core.printer;

import com.syritra.qukeduo.log.core.Logger;
import com.syritra.qukeduo.log.core.api.LogAdapter;
import com.syritra.qukeduo.log.core.api.LogPrinter;

/**
 * adapter gated by the logcat switch and the per-tag enable flags
 *
 */
public class LogcatGatedAdapter implements LogAdapter {

    private boolean enabled;

    private final LogPrinter printer;

    public LogcatGatedAdapter() {
        enabled = false;
        printer = new FormattingPrinter();
        // The switch is copied once at construction, so a later setLogcatEnabled does not change
        // this adapter. Per-tag flags are still read on every call.
        refreshEnabled();
    }

    private void refreshEnabled() {
        enabled = Logger.isLogcatEnabled();
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return enabled && LogTagRegistry.isEnabled(tag);
    }

    @Override
    public void println(int priority, String tag, String message) {
        printer.println(priority, tag, message);
    }
}
