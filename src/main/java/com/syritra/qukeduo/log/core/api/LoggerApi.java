/*
 * Contract the dispatcher implements: raw logging, adapter registration and shortcuts taking
 * format arguments.
 */
package com.syritra.qukeduo.log.core.api;

public interface LoggerApi {

    //log
    void log(int priority, String tag, String message, Throwable throwable);

    //adapter
    void addAdapter(LogAdapter adapter);

    //quick log api
    void debug(String message, Object... args);
    /**
     * Only error carries a throwable among the shortcuts.
     */
    void error(Throwable t, String message, Object... args);
    void info(String message, Object... args);

}
