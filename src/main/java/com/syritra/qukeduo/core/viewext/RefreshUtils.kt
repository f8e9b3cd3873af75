/*
 * Closes a SmartRefreshLayout's refresh state after a fixed delay rather than immediately.
 */
package com.syritra.qukeduo.core.viewext

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun SmartRefreshLayout.lazyFinishRefresh() {
    finishRefresh(1500) // 延迟1.5秒关闭
}
