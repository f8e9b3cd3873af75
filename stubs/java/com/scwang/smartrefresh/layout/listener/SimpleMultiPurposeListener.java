// Stand-in for SmartRefreshLayout 1.x (not served by the registry): a listener of every move of
// the served 2.x layout that hands header moves on with the 1.x header.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class SimpleMultiPurposeListener extends SimpleMultiListener {
    /** header is null when the layout shows a header that is not a 1.x one. */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                               int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderMoving(@NonNull com.scwang.smart.refresh.layout.api.RefreshHeader header, boolean isDragging,
                               float percent, int offset, int headerHeight, int maxDragHeight) {
        RefreshHeader own = header instanceof SmartRefreshLayout.HeaderAdapter
                ? ((SmartRefreshLayout.HeaderAdapter) header).header : null;
        onHeaderMoving(own, isDragging, percent, offset, headerHeight, maxDragHeight);
    }
}
