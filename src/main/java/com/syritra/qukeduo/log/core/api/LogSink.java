package com.syritra.qukeduo.log.core.api;

/**
 * log finally printer
 *
 */
public interface LogSink {

    /**
     * print log
     */
    void println(int priority, String tag, String message);
}
