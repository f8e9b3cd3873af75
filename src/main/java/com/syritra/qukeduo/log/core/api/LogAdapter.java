package com.syritra.qukeduo.log.core.api;

public interface LogAdapter {

    /**
     * LogDispatcher calls println only when this returns true.
     */
    boolean isLoggable(int priority, String tag);

    /**
     * A low level print logging to next level printer
     *
     * @param priority log level
     * @param tag      a tag to use
     * @param message  the message to print
     */
    void println(int priority, String tag, String message);
}
