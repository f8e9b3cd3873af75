/*
 * Pairs a presenter that loads the subscribed class list for a given load type with a view that
 * receives either the list or an error.
 */
package syritra.qukeduo.app.unit.myclass

import syritra.qukeduo.app.client.entity.ErrorEntity
import app.base.Lifecycle2
import app.base.PresenterView
import app.config.LoadType

interface MyClassContract {

    interface Presenter : Lifecycle2 {
        fun getSubscribeListClass(type: LoadType)
    }

    interface View : PresenterView<Presenter> {
        /**
         * Refresh and load-more each get their own result and error callback.
         */
        fun showSubscribeList(myClassRespond: MyClassRespond)
        fun showMoreSubscribe(myClassRespond: MyClassRespond)

        fun refreshError(error: ErrorEntity)
        fun loadMoreError(error: ErrorEntity)
    }
}
