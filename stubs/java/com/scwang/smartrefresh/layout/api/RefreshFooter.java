// Stand-in for SmartRefreshLayout 1.x (not served by the registry): the 1.x name of a footer;
// every member is the served 2.x one.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
