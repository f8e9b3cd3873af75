/*
 * Defines the presenter and view pair for the category screen: the presenter loads a category by
 * id, and the view receives either the response, possibly null, or an error.
 */
package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.network.client.entity.ErrorEntity

interface CategoryContract {
    interface CategoryPresenter : BasePresenter {
        fun loadCategory(categoryId: Int)
    }

    interface CategoryView : BaseView<CategoryPresenter> {
        fun showCategory(respond: CategoryRespond?)
        fun showError(error: ErrorEntity)
    }
}
