/*
 * Loads the user's coupon count and the WeChat subscribe config and passes each result to a
 * nullable view. The view is handed this presenter at construction. subscribe adds the shared
 * coupon observer to a composite, so that unsubscribe's clear disposes it. unsubscribe then drops
 * the view, and any later callback that reaches the view becomes a no-op.
 */
package com.syritra.qukeduo.biz.personal.home

import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.biz.personal.api.CouponApi
import com.syritra.qukeduo.biz.personal.bean.CouponCount
import com.syritra.qukeduo.dialog.wxsubscribe.api.WechatSubscribeRepository
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class PersonalHomePresenter(private var view: PersonalContract.PersonalView?) :
    PersonalContract.PersonalPresenter
{
    private val disposables: CompositeDisposable = CompositeDisposable()
    // One observer is reused by every loadUser call. Its callbacks reach the view only through
    // view?, so they do nothing once unsubscribe has nulled it.
    private val couponObserver: MyObserver<CouponCount> = MyObserver(
        { data ->
            view?.showCouponCount(data)
        },
        { error ->
            view?.showError(error.message)
        }
    )

    init {
        view?.setPresenter(this)
    }

    override fun subscribe() {
        disposables.add(couponObserver)
    }

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }

    override fun loadUser(couponStatus: Int) {
        CouponApi.getCouponCount(couponStatus).subscribe(couponObserver)
    }

    override fun onDismiss() {
        WechatSubscribeRepository.fetchConfig()
            .subscribe(MyObserver<WechatSubscribeConfigEntity?>(
                {
                    // The fetched config is cached in the repository before the view sees it. On
                    // failure the view gets null and the cache is left as it was.
                    WechatSubscribeRepository.config = it
                    view?.showSubscribeConfig(it)
                },
                {
                    view?.showSubscribeConfig(null)
                }
            ))
    }
}
