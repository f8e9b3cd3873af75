/*
 * Pairs the order list view and presenter: getOrderList runs with a load type, and the view gets a
 * result or an error through separate refresh and load-more callbacks.
 */
package syritra.qukeduo.app.unit.myorder

import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.network.base.enums.LoadType

interface MyOrderContract {
    interface View : BaseView<Presenter> {
        fun showOrderList(respond: MyOrderRespond?)
        fun refreshError(error: ErrorEntity)

        fun showMoreOrder(respond: MyOrderRespond?)
        fun loadMoreError(error: ErrorEntity)
    }

    interface Presenter : BasePresenter {
        fun getOrderList(loadType: LoadType)
    }
}
