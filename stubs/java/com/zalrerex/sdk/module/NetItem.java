// Stand-in for the zalrerex live SDK (not served): one line a live can be watched on.
package com.zalrerex.sdk.module;

public class NetItem {
    private String name;
    private String key;

    public NetItem() {
    }

    public NetItem(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
