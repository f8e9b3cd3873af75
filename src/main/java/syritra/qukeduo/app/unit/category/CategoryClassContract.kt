/*
 * Pairs the category view and presenter: the view receives a CategoryRespond or an ErrorEntity,
 * and subscribe and unsubscribe come from Lifecycle2.
 */
package syritra.qukeduo.app.unit.category

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.client.entity.ErrorEntity

interface CategoryClassContract {
    interface View : PresenterView<Presenter> {
        fun getCategoryClassSucceed(respond: CategoryRespond?)
        fun getCategoryClassFailed(error: ErrorEntity)
    }

    interface Presenter : Lifecycle2 {
        fun getCategoryClass(categoryId: Int)
    }
}
