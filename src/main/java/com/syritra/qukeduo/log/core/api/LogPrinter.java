package com.syritra.qukeduo.log.core.api;

/**
 * the base printer can be extended to more specific printer
 *
 */
public interface LogPrinter {

    /**
     * print log
     */
    void println(int priority, String tag, String message);
}
