/*
 * Builds a drawable ID by joining MtConfig.xid and the current epoch milliseconds with an
 * underscore.
 */
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.whiteboard.util.DrawableIDGenerateTool;

public class DrawableIDGenerator implements DrawableIDGenerateTool.IIDGenerator {

    @Override
    public String generateId(Object... args) {
        return MtConfig.xid + "_" + String.valueOf(System.currentTimeMillis());
    }
}
