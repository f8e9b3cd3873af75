// Stand-in for SmartRefreshLayout 1.x (not served by the registry): makes the default footer of
// each layout (SmartRefreshLayout.setDefaultRefreshFooterCreator).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface DefaultRefreshFooterCreator {
    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
