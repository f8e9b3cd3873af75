/*
 * Hosts the category screen: on start it reads the category id and source type from the launch
 * intent, builds a CategoryClassFragment, wires its presenter and adds it.
 */
package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/homepage/pager/categoryclass")
class CategoryClassActivity : BaseActivity() {
    var fromType: String? = null
        private set

    init {
        eventHandler {

        }
    }

    override fun start() {
        super.start()
        // A missing extra falls back to category id 0.
        val categoryId = intent.getIntExtra("key_category_class_category_id", 0)
        fromType = intent?.getStringExtra("key_category_class_from_type_module")
        addCategoryFragment(categoryId)
    }

    private fun addCategoryFragment(categoryId: Int) {
        val fragment = CategoryClassFragment()
        fragment?.categoryId = categoryId
        // The presenter's constructor calls setPresenter on the fragment, so the result need not
        // be kept.
        CategoryPresenterImpl(fragment)
        addFragmentToActivity(fragment)
    }

    fun setActivityTitle(title: String?) {
        titleBar.titleText = title ?: ""
    }
}
