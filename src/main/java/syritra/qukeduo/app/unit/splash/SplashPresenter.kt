/*
 * Bridges the splash view and SplashRepo. One long-lived observer maps the init response to
 * appInitSucceed or appInitFailed. subscribe() registers that observer in the container that
 * unsubscribe() clears. unsubscribe() also drops the view, so late results reach nothing.
 */
package syritra.qukeduo.app.unit.splash

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class SplashPresenter(private var view: SplashContract.View?) : SplashContract.Presenter {
    private val disposeContainer = CompositeDisposable()

    private val appInitObserver = MyObserver<UtilsNamespace?>({
        view?.appInitSucceed()
    }, {
        view?.appInitFailed(it.message)
    })


    init {
        // The presenter registers itself with the view, so creating it is all the wiring needed.
        view?.setPresenter(this)
    }

    override fun subscribe() {
        disposeContainer.add(appInitObserver)

    }

    override fun unsubscribe() {
        disposeContainer.clear()
        view = null
    }

    override fun appInit() {
        // The same observer instance is reused on every call.
        SplashRepo.appInit().subscribe(appInitObserver)
    }


}
