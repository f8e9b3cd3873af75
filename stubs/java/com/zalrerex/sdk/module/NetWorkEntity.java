// Stand-in for the zalrerex live SDK (not served): the CDNs a live can be watched on.
package com.zalrerex.sdk.module;

import java.util.List;

public class NetWorkEntity {
    private List<CDNItem> cdnItems;

    public NetWorkEntity() {
    }

    public NetWorkEntity(List<CDNItem> cdnItems) {
        this.cdnItems = cdnItems;
    }

    public List<CDNItem> getCdnItems() {
        return cdnItems;
    }
}
