/*
 * Relays the two list requests from PublicRepo to the view, passing the response on success and
 * the error message on failure. Each request type reuses one observer. subscribe adds both
 * observers to a CompositeDisposable, and unsubscribe clears that container and drops the view.
 */
package syritra.qukeduo.app.unit.publiclive

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver

class PublicPresenter(private var view: PublicContract.View?) : PublicContract.Presenter {
    private val disposeContainer = CompositeDisposable()
    private val getLiveAllListObserver: MyObserver<PublicRespond> =
        MyObserver(onNext = {
            view?.getLiveAllListSucceed(it)
        }, onError = {
            view?.getLiveAllListFailed(it.message)
        })
    private val getPublicListObserver: MyObserver<PublicRespond> =
        MyObserver(onNext = {
            view?.getPublicListSucceed(it)
        }, onError = {
            view?.getPublicListFailed(it.message)
        })

    init {
        view?.setPresenter(this)
    }

    override fun getLiveAllList() {
        PublicRepo.getLiveAllList()
            .subscribe(getLiveAllListObserver)
    }

    override fun getPublicList() {
        PublicRepo.getPublicList()
            .subscribe(getPublicListObserver)
    }

    override fun subscribe() {
        disposeContainer.add(getLiveAllListObserver)
        disposeContainer.add(getPublicListObserver)

    }

    override fun unsubscribe() {
        disposeContainer.clear()
        // Once view is null, any late callback passes through view?. and does nothing.
        view = null
    }
}
