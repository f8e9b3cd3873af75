// Stand-in for the zalrerex live SDK's log library (not served): the one helper its log strategies call.
package com.zalrerex.liblog.logger;

public final class Utils {

    private Utils() {
    }

    /**
     * Returns the argument; throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
