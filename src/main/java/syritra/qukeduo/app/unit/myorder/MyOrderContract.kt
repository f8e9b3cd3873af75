package syritra.qukeduo.app.unit.myorder

import syritra.qukeduo.app.client.entity.ErrorEntity
import app.base.Lifecycle2
import app.base.PresenterView
import app.config.LoadType

interface MyOrderContract {
    interface View : PresenterView<Presenter> {
        /**
         * respond may be null, so implementations must handle that case.
         */
        fun showOrderList(respond: MyOrderRespond?)
        fun refreshError(error: ErrorEntity)

        fun showMoreOrder(respond: MyOrderRespond?)
        fun loadMoreError(error: ErrorEntity)
    }

    interface Presenter : Lifecycle2 {
        /**
         * The loadType decides whether results go to the refresh or the load-more callbacks.
         */
        fun getOrderList(loadType: LoadType)
    }
}
