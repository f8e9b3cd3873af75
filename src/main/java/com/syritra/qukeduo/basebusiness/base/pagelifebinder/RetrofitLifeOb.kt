/*
 * Collects Rx disposables in one CompositeDisposable and disposes them together when onLife
 * receives page state 5. Instances come from of(), which hands creation to PageLife.with.
 */
package com.syritra.qukeduo.basebusiness.base.pagelifebinder

import android.app.Activity
import android.content.Context
import com.syritra.qukeduo.core.pagelife.PageLifProxy
import com.syritra.qukeduo.core.pagelife.PageLife
import com.syritra.qukeduo.core.pagelife.PageLifeOb
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RetrofitLifeOb : PageLifeOb {

    companion object {

        /**
         * The context must be an Activity, because this unchecked cast throws ClassCastException
         * otherwise, whereas bindPage uses a safe cast.
         */
        fun of(context: Context): RetrofitLifeOb {
            return PageLife.with(
                RetrofitLifeOb::class.java, context as Activity
            )
        }
    }

    private val disposables = CompositeDisposable()

    override fun onLife(pageState: Int, proxy: PageLifProxy?) {
        when (pageState) {
            // Only page state 5 runs disposables.dispose(). Every other state leaves the added
            // disposables untouched.
            5 -> disposables.dispose()
        }
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added later, so subscriptions
     * bound after state 5 are cancelled at once.
     */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
