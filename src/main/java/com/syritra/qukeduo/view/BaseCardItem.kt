/*
 * Provides an open item view over any data whose binding does nothing.
 */
package com.syritra.qukeduo.view

import android.content.Context
import com.syritra.qukeduo.basebusiness.module.BaseItemView

open class BaseCardItem(ctx: Context) : BaseItemView<Any>(ctx) {
    override fun bindData(data: Any) {

    }
}
