// Stand-in for SmartRefreshLayout 1.x (not served by the registry): sets up each layout as it is
// made (SmartRefreshLayout.setDefaultRefreshInitializer).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface DefaultRefreshInitializer {
    void initialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
