package com.syritra.qukeduo.network.base.enums

import java.io.Serializable

/**
 * Java serializes enums by constant name, so renaming a constant breaks values already serialized.
 */
enum class PageName : Serializable {
    // 个性化优惠券
    PersonalCoupon,
    // 我的订单
    MyOrder,
    // 常见问题
    CommonProblem,
    // 意见反馈
    Feedback,
    // 设置密码
    SettingPassword,
    // 忘记密码
    ForgetPassword,
    // 未报名账号
    UnregisteredAccount,
    // 分销
    Distribution,
    // 付费推荐
    PaidRecommend,
    TermDetail
}
