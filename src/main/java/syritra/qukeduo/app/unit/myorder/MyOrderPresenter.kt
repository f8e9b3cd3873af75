/*
 * Loads the order list a page at a time for a view and sends results or errors back to it.
 * getOrderList asks MyOrderRepo for the page in currentPageNum, 20 orders per page. Every request
 * goes to one shared observer. That observer compares currentPageNum with FIRST_PAGE to decide
 * whether the view refreshes or loads more. subscribe registers the observer for disposal, and
 * unsubscribe disposes it and detaches the view.
 */
package syritra.qukeduo.app.unit.myorder

import io.reactivex.disposables.CompositeDisposable

import com.syritra.qukeduo.network.client.MyObserver

import com.syritra.qukeduo.network.base.enums.LoadType

class MyOrderPresenter(view: MyOrderContract.View?) : MyOrderContract.Presenter {
    private var view: MyOrderContract.View? = view
    private var currentPageNum: Int = FIRST_PAGE

    companion object {
        private const val FIRST_PAGE = 1
        private const val PAGE_SIZE = 20
    }

    override fun getOrderList(refreshType: LoadType) {
        if (refreshType == LoadType.Refresh) {
            // Only a refresh rewinds to page 1; any other load type asks for the page after the
            // last success.
            currentPageNum = FIRST_PAGE
        }
        MyOrderRepo.getOrderList(currentPageNum, PAGE_SIZE)
            .subscribe(getOrderLisObserver)
    }

    private val disposeContainer = CompositeDisposable()

    // The first page replaces the list, later pages are appended; each success advances to the next page.
    private val getOrderLisObserver = MyObserver<MyOrderRespond>(
        {
            if (FIRST_PAGE == currentPageNum) {
                view?.showOrderList(it)
            } else {
                view?.showMoreOrder(it)
            }
            currentPageNum++
        },
        {
            // A failure leaves the counter unchanged, so a retried load asks for the same page
            // again.
            if (FIRST_PAGE == currentPageNum) {
                view?.refreshError(it)
            } else {
                view?.loadMoreError(it)
            }
        })

    init {
        this.view?.setPresenter(this)
    }

    override fun subscribe() {
        disposeContainer.add(getOrderLisObserver)
    }

    override fun unsubscribe() {
        disposeContainer.clear()
        // With the view nulled, the ?. calls in the observer do nothing for any result still
        // arriving.
        view = null
    }
}
