/*
 * Both methods drop the alpha byte. android2Web returns the RGB bits, so 0xFF112233 gives
 * 0x112233, and webToAndroid parses them back as an opaque colour.
 */
package com.zalrerex.common.utils;

import android.graphics.Color;

public class ColorUtils {
    /**
     * 安卓10进制颜色转web16进制颜色
     */
    public static int android2Web(int colorInt) {
        String hexStr = String.format("%06X", colorInt & 0xffffff);
        return Integer.parseInt(hexStr, 16);
    }

    /**
     * web16进制颜色转安卓10进制颜色
     */
    public static int webToAndroid(int colorInt) {

        return Color.parseColor(String.format("#%06X", 0xffffff & colorInt));
    }

}
