// Stand-in for SmartRefreshLayout 1.x (not served by the registry): the 1.x name of the kernel
// that a header drives the layout through; every member is the served 2.x one.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel extends com.scwang.smart.refresh.layout.api.RefreshKernel {
}
