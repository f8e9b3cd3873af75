/*
 * Applies shared defaults to each SmartRefreshLayout it is given: over-scroll drag and load-more
 * are turned on, and over-scroll bounce is turned off. NApplication registers it as the default
 * initializer.
 */
package syritra.qukeduo.app.application

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Description: 下拉刷新布局初始化
 */
internal object RefreshInitializer : DefaultRefreshInitializer {
    override fun initialize(context: Context, layout: RefreshLayout) {
        layout.setEnableOverScrollDrag(true)
        layout.setEnableLoadMore(true)
        layout.setEnableOverScrollBounce(false)
    }
}
