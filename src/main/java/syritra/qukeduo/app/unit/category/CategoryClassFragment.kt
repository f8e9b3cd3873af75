/*
 * Shows a category's class list. start subscribes the presenter and fetches categoryId, while
 * pull-to-refresh and the error view's retry fetch it again. Each result first ends the refresh
 * animation, then either fills CategoryClassLayout or shows the global error view. onDestroy
 * detaches the presenter and clears the shared CategoryController selections.
 */
package syritra.qukeduo.app.unit.category

import android.view.ViewGroup
import app.util.AnalyticsTracker
import lib.app.common.util.finishRefreshLazy
import lib.app.common.util.str
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.category.term.CategoryController

class CategoryClassFragment : BaseFragment(), CategoryClassContract.View {
    private var presenter: CategoryClassContract.Presenter? = null
    /**
     * Set by CategoryClassActivity before the fragment is added; while it is null, no fetch is
     * made.
     */
    var categoryId: Int? = null

    val layout: CategoryClassLayout by lazy {
        CategoryClassLayout()
    }


    init {
        generateView { viewManager ->
            context?.let {
                val view = layout.createView(it)
                viewManager.addView(view, ViewGroup.LayoutParams(matchParent, matchParent))
            }
            layout.refreshLayout.a {
                categoryId?.let { presenter?.getCategoryClass(it) }
            }
        }
    }

    override fun getCategoryClassFailed(error: ErrorEntity) {
        layout.refreshLayout.finishRefreshLazy()
        // 资源 id：失败提示文案、刷新按钮文案
        showGlobalErrorView(ErrorEntity(error.errCode, str(2131689758)), errorString = str(2131689757)) {
            categoryId?.let { presenter?.getCategoryClass(it) }
        }
    }

    override fun getCategoryClassSucceed(respond: CategoryRespond?) {
        layout.refreshLayout.finishRefreshLazy()
        (activity as? CategoryClassActivity)?.setCategoryTitle(respond?.categoryTitle)

        // A null respond, or a null or empty list, shows the error view with its defaults instead
        // of an empty list.
        if (respond?.list.isNullOrEmpty()) {
            showGlobalErrorView()
        } else {
            hideGlobalErrorView()
            layout.showClassList(childFragmentManager, respond)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        // These values live on CategoryController rather than on this fragment, so they must be
        // reset here or they outlast the screen.
        CategoryController.subjectId = null
        CategoryController.subClassId = null
        CategoryController.paymentList = null
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.instance.trackPageView("category_class_page", mapOf("category_id" to categoryId))
    }

    override fun start() {
        // subscribe runs before the first request; with no presenter or no categoryId, nothing is
        // fetched.
        presenter?.let {
            it.subscribe()
            categoryId?.let { it1 -> it.getCategoryClass(it1) }
        }
    }

    override fun setPresenter(presenter: CategoryClassContract.Presenter) {
        this.presenter = presenter
    }
}
