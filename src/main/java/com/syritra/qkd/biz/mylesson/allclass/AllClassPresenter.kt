/*
 * Loads today's lessons and pushes them to the view with a date entry at the front. loadData shows
 * the loading state, subscribes an observer to the repository stream and hides the loading state
 * on both success and error. Each observer is kept in a composite so that unsubscribe can cancel
 * any request still pending.
 */
package com.syritra.qkd.biz.mylesson.allclass

import com.syritra.qkd.biz.mylesson.repository.LessonDataRepository
import com.syritra.qukeduo.bean.HomeClassClassRepWrap
import com.syritra.qukeduo.network.client.MyObserver

class AllClassPresenter(private var view: AllClassContract.ContractView) :
    AllClassContract.ContractPresenter {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    fun getView(): AllClassContract.ContractView {
        return view
    }

    override fun subscribe() {

    }

    fun loadData() {
        view.showLoading2()
        // The stream is built for the date the view reports as today.
        val byDay = LessonDataRepository.getDayAllLessons(view.getToday())
        val observer = MyObserver<HomeClassClassRepWrap>({
            view.hideLoading2()
            // If the list is null or empty, loading is hidden and nothing is shown.
            it?.list?.let { list ->
                if (list.isNotEmpty()) {
                    val showList = ArrayList<Any>()
                    // The date goes at index 0 because the adapter renders position 0 as the title
                    // item.
                    showList.add(view.getToday())
                    showList.addAll(it.list)
                    view.showClassList(showList)
                }
            }
        }, {
            view.hideLoading2()
            view.showError(it)
        })
        // The observer is registered before subscribing, so unsubscribe can cancel it even if the
        // response arrives later.
        disposables.add(observer)
        byDay.subscribe(observer)
    }

    override fun unsubscribe() {
        // clear disposes pending requests but leaves the composite usable for later loadData
        // calls.
        disposables.clear()
    }

}
