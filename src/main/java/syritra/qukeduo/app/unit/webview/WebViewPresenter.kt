/*
 * Connects the web view to WebViewRepo. getUserInfo subscribes one shared observer that passes the
 * result or the error message to the view. unsubscribe clears the held disposables and drops the
 * view, so late results go nowhere.
 */
package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.unit.main.UserInfoRespond

class WebViewPresenter(private var view: WebViewContract.View?) : WebViewContract.Presenter  {

    private val disposeContainer: CompositeDisposable = CompositeDisposable()

    override fun subscribe() {
        disposeContainer.add(userInfoObserver)
    }

    override fun unsubscribe() {
        disposeContainer.clear()
        this.view = null
    }

    override fun getUserInfo() {
        WebViewRepo.getUserInfo().subscribe(userInfoObserver)
    }

    private val userInfoObserver = MyObserver<UserInfoRespond>(
            { view?.getUserInfoSucceed(it) },
            { view?.getUserInfoFailed(it.message) }
    )

    init {
        // Runs after the property initializers, so the view gets a fully built presenter.
        view?.setPresenter(this)
    }
}
