// Stand-in for the zalrerex live SDK (not served): allows at most [count] actions per [window] ms.
package com.zalrerex.utils;

import java.util.ArrayDeque;

public class Limiter {
    private final long window;
    private final int count;
    private final ArrayDeque<Long> times = new ArrayDeque<>();

    public Limiter(long window, int count) {
        this.window = window;
        this.count = count;
    }

    public synchronized boolean canAction() {
        long now = System.currentTimeMillis();
        while (!times.isEmpty() && now - times.peekFirst() >= window) {
            times.pollFirst();
        }
        if (times.size() >= count) {
            return false;
        }
        times.addLast(now);
        return true;
    }
}
