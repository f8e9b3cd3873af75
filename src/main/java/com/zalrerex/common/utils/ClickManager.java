/*
 * Debounces clicks per integer key through one lazily created shared instance. isClickable stores
 * the elapsed-realtime of each accepted click and rejects another click with the same key inside
 * DELAY_IN_MS.
 */
package com.zalrerex.common.utils;

import android.os.SystemClock;

import java.util.HashMap;

public class ClickManager {

    public static int DELAY_IN_MS = 500;

    public static volatile ClickManager mInstance;

    public static ClickManager getInstance() {
        if (mInstance == null) {
            synchronized (ClickManager.class) {
                if (mInstance == null) {
                    mInstance = new ClickManager();
                }
            }
        }
        //永远返回一个对象
        return mInstance;
    }

    public HashMap<Integer, Long> laskClickTimeMap = new HashMap<>();

    public boolean isClickable(Integer key) {
        Long lastClickTime = laskClickTimeMap.get(key);
        if (lastClickTime == null) {
            laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
        } else {
            // A rejected click does not move the baseline. With 500 ms, clicks at 1000, 1300 and
            // 1600 ms are accepted, rejected (300 < 500) and accepted.
            if (SystemClock.elapsedRealtime() - lastClickTime < DELAY_IN_MS) {
                return false;
            } else {
                laskClickTimeMap.put(key, new Long(SystemClock.elapsedRealtime()));
            }
        }
        return true;
    }
}
