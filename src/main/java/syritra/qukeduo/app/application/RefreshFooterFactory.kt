package syritra.qukeduo.app.application

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Description: 刷新尾部构造器
 */
internal object RefreshFooterFactory : DefaultRefreshFooterCreator {
    /**
     * A new ClassicsFooter is built from the layout's context on each call, so layouts don't share
     * a footer view.
     */
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        return ClassicsFooter(context)
    }

}
