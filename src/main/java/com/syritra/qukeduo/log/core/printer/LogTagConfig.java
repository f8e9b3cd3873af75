/*
 * Holds a tag, its display title and an enable flag persisted through SPUtils under the tag plus
 * "_lpe". The constructor loads the stored flag, defaulting to false, and setEnabled writes it
 * back.
 */
package com.syritra.qukeduo.log.core.printer;

import com.blankj.utilcode.util.SPUtils;

/**
 * log tag configuration.
 *
 */
public class LogTagConfig {

    private String tag;

    private String title;

    private boolean enabled;

    public LogTagConfig(String tag, String title) {
        this.tag = tag;
        this.title = title;
        // load enabled or not
        this.enabled = SPUtils.getInstance().getBoolean(tag + "_lpe", false);
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Updates memory and storage, so a config later built for the same tag starts with this value.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        SPUtils.getInstance().put(tag + "_lpe", enabled);
    }
}
