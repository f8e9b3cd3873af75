/*
 * Hosts the category screen: it reads the category id and entry module from the intent, builds the
 * fragment with a presenter wired to it, and later lets the fragment set the title bar text.
 */
package syritra.qukeduo.app.unit.category

import syritra.qukeduo.app.base.BaseActivity

class CategoryClassActivity : BaseActivity() {
    init {
        eventHandler {}
    }

    var fromModule: String? = null //从那个点击模块进入

    override fun start() {
        super.start()
        // A missing extra gives 0, and the fragment then requests category 0.
        val categoryId = intent.getIntExtra("key_category_class_category_id", 0)
        fromModule = intent?.getStringExtra("key_category_class_from_type_module")
        addFragment(categoryId)
    }

    private fun addFragment(categoryId: Int) {
        val categoryClassFragment = CategoryClassFragment()
        categoryClassFragment.categoryId = categoryId
        // The presenter registers itself through setPresenter in its constructor, so no reference
        // is kept here.
        CategoryClassPresenter(categoryClassFragment)
        addFragmentToActivity(categoryClassFragment)
    }

    fun setCategoryTitle(title: String?) {
        titleBar.setTitleText(title ?: "")
    }
}
