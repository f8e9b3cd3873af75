/*
 * Presenter that sends the first load to fetchLiveList and refreshes to fetchPublicList, two
 * different endpoints. Each request reports to its own long-lived observer, which forwards data or
 * the error message to the view. subscribe registers both observers in a CompositeDisposable so
 * that unsubscribe can clear them. unsubscribe also drops the view, so later callbacks find a null
 * view and do nothing.
 */
package com.syritra.qukeduo.homepage.publiclive

import com.syritra.qukeduo.homepage.publiclive.entity.PublicRespond
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class PublicLivePresenter(private var view: PublicLiveContract.View2?) : PublicLiveContract.Presenter {
    private val disposables = CompositeDisposable()
    private val loadObserver = MyObserver<PublicRespond>({
        view?.showList(it)
    }, {
        view?.showError(it.message)
    })

    private val refreshObserver = MyObserver<PublicRespond>({
        view?.showRefreshList(it)
    }, {
        view?.showRefreshError(it.message)
    })

    init {
        // The presenter registers itself with the view as soon as it is built.
        view?.setPresenter(this)
    }

    override fun subscribe() {
        disposables.add(loadObserver)
        disposables.add(refreshObserver)
    }

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }

    override fun loadPublicList() {
        // The same observer instance is reused for every load call.
        PublicLiveRepository.fetchLiveList().subscribe(loadObserver)
    }

    override fun refreshPublicList() {
        PublicLiveRepository.fetchPublicList().subscribe(refreshObserver)
    }

}
