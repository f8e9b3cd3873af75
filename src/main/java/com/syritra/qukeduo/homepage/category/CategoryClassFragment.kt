/*
 * Displays a category's content in a refreshable layout as the view side of CategoryContract. The
 * presenter must be set before start, which subscribes it and loads the current categoryId.
 * Pull-to-refresh and the error view's retry button reload the same id, and nothing loads while
 * categoryId is null. Results land in showCategory or showError, and both end any running refresh.
 */
package com.syritra.qukeduo.homepage.category

import android.view.ViewGroup

import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.lazyFinishRefresh
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.category.term.TermDataStore
import com.syritra.qukeduo.network.client.entity.ErrorEntity

import org.jetbrains.anko.matchParent

class CategoryClassFragment : BaseFragment(), CategoryContract.CategoryView {
    private var presenter: CategoryContract.CategoryPresenter? = null
    /**
     * Built on first use, so generateView and later callbacks share one instance.
     */
    private val layout : CategoryClassLayout by lazy { CategoryClassLayout() }
    var categoryId: Int? = null

    init {
        generateView {
            context?.let{
                layout.createView(it).also {
                    addView(it,ViewGroup.LayoutParams(matchParent, matchParent))
                }
            }
            layout.refreshLayout.setOnRefreshListener {
                categoryId?.let { presenter?.loadCategory(it) }
            }
        }
    }

    override fun setPresenter(presenter: CategoryContract.CategoryPresenter) {
        this.presenter = presenter
    }

    override fun start() {
        presenter?.let{
            it.subscribe()
            categoryId?.let {
                presenter?.loadCategory(it)
            }
        }
    }

    /**
     * Records the screen view each time the page stops, with a category id that may be null.
     */
    override fun onStop() {
        super.onStop()
        // 页面曝光
        BuriedPoint.trackScreenView("category_class_page", mutableMapOf("category_id" to categoryId))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        // Resets the subject, subclass and payments held in TermDataStore when this screen is
        // destroyed.
        TermDataStore.subjectId = null
        TermDataStore.subclassId = null
        TermDataStore.payments = null
    }

    override fun showCategory(respond: CategoryRespond?) {

        layout.refreshLayout.lazyFinishRefresh()
        (activity as? CategoryClassActivity)?.setActivityTitle(title = respond?.categoryTitle)
        // A null response or an empty list shows the error view instead of the content; the title
        // is still set first.
        if (respond?.list.isNullOrEmpty()) {
            showGlobalErrorView()
            return
        }
        hideGlobalErrorView()
        layout.showCategory(childFragmentManager, respond)
    }

    override fun showError(error: ErrorEntity) {
        layout.refreshLayout.lazyFinishRefresh()
        val errorText = str(R.string.syritra_qukeduo_my_class_empty_failed_text_tips)
        val failButtonText =str(R.string.syritra_qukeduo_my_class_empty_button_refresh)
        showGlobalErrorView(ErrorEntity(0, errorText), refreshContent = failButtonText) {categoryId?.let {presenter?.loadCategory(it)}}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
