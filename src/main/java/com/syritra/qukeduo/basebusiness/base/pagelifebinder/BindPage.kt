/*
 * Ties an Rx subscription to its Activity's page life, and silently ignores any context that is
 * not an Activity.
 */
package com.syritra.qukeduo.basebusiness.base.pagelifebinder

import android.app.Activity
import android.content.Context
import io.reactivex.disposables.Disposable

fun Disposable.bindPage(context: Context) {
    (context as? Activity)?.let {
        RetrofitLifeOb.of(it).addDisposable(this)
    }
}
