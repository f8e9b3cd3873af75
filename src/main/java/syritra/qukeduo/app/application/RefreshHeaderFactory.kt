package syritra.qukeduo.app.application

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import syritra.qukeduo.app.view.refresh.header.MyRefreshHeader

/**
 * Description: 下拉刷新头部构造器
 */
internal object RefreshHeaderFactory : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        // A new MyRefreshHeader is built on each call, so layouts don't share a header view.
        return MyRefreshHeader(context)
    }
}
