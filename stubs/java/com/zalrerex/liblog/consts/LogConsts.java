// Stand-in for the zalrerex live SDK's log library (not served): where server log entries go.
package com.zalrerex.liblog.consts;

public final class LogConsts {

    /**
     * The vendor's log server can't be had: entries are addressed to this machine, set by the
     * system property zalrerex.log.url.
     */
    public static final String URL = System.getProperty("zalrerex.log.url", "http://localhost/liblog");

    private LogConsts() {
    }
}
