/*
 * Wraps a single LogPrinter as an adapter that accepts every priority and tag. Subclasses narrow
 * this by overriding isLoggable, as Logger.addFilteredPrinter does with a fixed flag.
 */
package com.syritra.qukeduo.log.core.adapter;

import com.syritra.qukeduo.log.core.LogUtils;
import com.syritra.qukeduo.log.core.api.LogAdapter;
import com.syritra.qukeduo.log.core.api.LogPrinter;

/**
 * one adapter specifies a printer
 *
 */
public class PrinterAdapter implements LogAdapter {

    private final LogPrinter printer;

    public PrinterAdapter(LogPrinter printer) {
        // A null printer is rejected here, so println needs no check.
        this.printer = LogUtils.requireNonNull(printer);
    }

    @Override
    public void println(int priority, String tag, String message) {
        printer.println(priority, tag, message);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
