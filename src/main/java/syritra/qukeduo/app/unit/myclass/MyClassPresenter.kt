/*
 * Loads the subscription list page by page from MyClassRepo and routes each result to the view.
 * currentPageNum tells a first-page result apart from a later page, for both success and error.
 * The constructor registers the presenter with the view, and unsubscribe detaches the view so that
 * late callbacks reach nothing.
 */
package syritra.qukeduo.app.unit.myclass

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver
import app.config.LoadType

class MyClassPresenter(view: MyClassContract.View?) : MyClassContract.Presenter {

    private var view: MyClassContract.View? = null

    private var currentPageNum = 1

    private val disposeContainer = CompositeDisposable()

    private val getSubscribeListObserver = MyObserver<MyClassRespond>(
            {
                if (1 == this.currentPageNum) {
                    this.view?.showSubscribeList(it)
                } else {
                    this.view?.showMoreSubscribe(it)
                }

                // The page number only advances on success, so after a failed load-more the next
                // call asks for the same page again.
                this.currentPageNum++
            },
            {
                if (1 == this.currentPageNum) {
                    this.view?.refreshError(it)
                } else {
                    this.view?.loadMoreError(it)
                }
            }
    )

    init {
        this.view = view
        this.view?.setPresenter(this)
    }


    override fun getSubscribeListClass(refreshType: LoadType) {

        if (LoadType.Refresh == refreshType) {
            currentPageNum = 1
        }
        // The page size is fixed at 20. A LoadMore call uses the page number left by the last
        // success, for example page 2 after one successful refresh.
        MyClassRepo.getSubscribeList(currentPageNum, 20).subscribe(getSubscribeListObserver)
    }

    override fun subscribe() {
        disposeContainer.b(getSubscribeListObserver)
    }

    override fun unsubscribe() {
        this.disposeContainer.a()
        this.view = null
    }
}
