/*
 * Pairs the personal home view with its presenter: the view asks the presenter to load a user by
 * id and receives a nullable coupon count or an error text.
 */
package com.syritra.qukeduo.biz.personal.home

import com.syritra.qukeduo.biz.personal.bean.CouponCount
import com.syritra.qukeduo.dialog.wxsubscribe.business.BaseWechatSubscribeContract

interface PersonalContract {
    interface PersonalPresenter : BaseWechatSubscribeContract.GenericPresenter {
        fun loadUser(userId: Int)
    }

    interface PersonalView : BaseWechatSubscribeContract.GenericView<PersonalPresenter> {
        fun showCouponCount(couponCount: CouponCount?)
        fun showError(errorMsg: String)
    }
}
