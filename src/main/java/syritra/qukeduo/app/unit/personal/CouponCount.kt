package syritra.qukeduo.app.unit.personal

/**
 * 优惠券数量
 */
data class CouponCount(val couponCount:Int)
