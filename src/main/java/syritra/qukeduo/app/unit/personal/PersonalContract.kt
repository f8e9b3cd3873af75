/*
 * Defines the personal-center contract: the view asks its presenter for a user's coupon count and
 * receives either an error message or a possibly null count.
 */
package syritra.qukeduo.app.unit.personal

import app.base.Lifecycle2
import app.base.PresenterView

interface PersonalContract {

    interface Presenter : Lifecycle2 {
        fun getCouponCount(id:Int)
    }

    interface View : PresenterView<Presenter> {
        fun getCouponCountFailed(errorMsg:String)
        fun getCouponCountSucceed(count:CouponCount?)
    }
}
