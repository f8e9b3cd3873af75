/*
 * Fetches the coupon count through PersonalRepo and passes the value or the error message to the
 * view, using one observer for every request. unsubscribe clears the container and drops the view,
 * so later callbacks reach nothing.
 */
package syritra.qukeduo.app.unit.personal

import j.b.y.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver

class PersonalPresenter(private var view: PersonalContract.View?) : PersonalContract.Presenter {

    private val disposeContainer = CompositeDisposable()

    private val getCouponCountObserver = MyObserver<CouponCount>(
        onNext = {
            view?.getCouponCountSucceed(it)
        },
        onError = {
            view?.getCouponCountFailed(it.message)
        }
    )

    init {
        view?.setPresenter(this)
    }

    override fun getCouponCount(userId: Int) {
        PersonalRepo.getCouponCount(userId).subscribe(getCouponCountObserver)
    }

    override fun subscribe() {
        disposeContainer.add(getCouponCountObserver)
    }

    override fun unsubscribe() {
        disposeContainer.clear()
        view = null
    }
}
