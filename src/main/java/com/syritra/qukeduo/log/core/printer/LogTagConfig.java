package com.syritra.qukeduo.log.core.printer;

import com.syritra.qukeduo.core.util.PreferenceStore;

/**
 * log tag configuration.
 *
 */
public class LogTagConfig {

    private String tag;

    private String title;

    private boolean enabled;

    /**
     * Tag "net" reads key "net_lpe".
     */
    public LogTagConfig(String tag, String title) {
        this.tag = tag;
        this.title = title;
        // load enabled or not
        this.enabled = PreferenceStore.getInstance().getBoolean(tag + "_lpe", false);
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
     * Persists under the key the constructor reads, so a later config for this tag loads the new
     * value.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        PreferenceStore.getInstance().putBoolean(tag + "_lpe", enabled);
    }
}
