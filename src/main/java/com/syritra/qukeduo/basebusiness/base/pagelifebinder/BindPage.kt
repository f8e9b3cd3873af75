package com.syritra.qukeduo.basebusiness.base.pagelifebinder

import android.app.Activity
import android.content.Context
import io.reactivex.disposables.Disposable as b_2

fun b_2.bindPage(context: Context) {
    (context as? Activity)?.let {
        RetrofitLifeOb.of(it).addDisposable(this)
    }
}
