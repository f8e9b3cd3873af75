/*
 * An ARouter provider contract whose openStarPay takes an id and type, defaults productType to the
 * Term card type, and takes optional extras.
 */
package com.syritra.qukeduo.basebusiness.provider.homepager

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.syritra.qukeduo.view.card.TermCard

/**
 * 主页服务
 */
interface IHomePageService : IProvider {
    fun openStarPay(activity: Activity?, id: String, type: Int, productType: String = TermCard.ProductType.Term.type, extras: Map<String, Any>? = null)
}
