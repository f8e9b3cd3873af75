// Stand-in for SmartRefreshLayout 1.x (not served by the registry): the 1.x name of the classic
// footer; the served 2.x ClassicsFooter does the work.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
