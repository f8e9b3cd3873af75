// Stand-in for the zalrerex live SDK (not served): a CDN with its operator lines.
package com.zalrerex.sdk.module;

import java.util.List;

public class CDNItem {
    private List<NetItem> operators;

    public CDNItem() {
    }

    public CDNItem(List<NetItem> operators) {
        this.operators = operators;
    }

    public List<NetItem> getOperators() {
        return operators;
    }
}
