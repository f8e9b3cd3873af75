package com.syritra.qukeduo.basebusiness.base.pagelifebinder

import android.app.Activity
import android.content.Context
import com.syritra.qukeduo.core.pagelife.PageLifProxy
import com.syritra.qukeduo.core.pagelife.PageLife
import com.syritra.qukeduo.core.pagelife.PageLifeOb
import io.a.b.a_2
import io.a.b.b_2

class RetrofitLifeOb : PageLifeOb {

    companion object {

        /**
         * Throws ClassCastException when context is not an Activity. bindPage checks this before
         * calling.
         */
        fun of(context: Context): RetrofitLifeOb {
            return PageLife.with(
                RetrofitLifeOb::class.java, context as Activity
            )
        }
    }

    private val disposables = a_2()

    override fun onLife(pageState: Int, proxy: PageLifProxy?) {
        when (pageState) {
            // Only page state 5 runs disposables.a(). Every other state leaves the added
            // disposables untouched.
            5 -> disposables.a()
        }
    }

    fun addDisposable(disposable: b_2) {
        disposables.a(disposable)
    }
}
