package syritra.qukeduo.app.unit.webview

import java.io.Serializable

const val KEY_WEB_TYPE = "key_web_type"
const val KEY_WEB_URL = "key_web_url"
const val KEY_WEB_TITLE = "key_web_title"


enum class JSBusinessType : Serializable {
    PersonalCoupon,//个人优惠券
    MyOrder,//我的订单
    CommonProblem,//常见问题
    Feedback,//意见反馈
    SettingPassword,//设置密码
    ForgetPassword,//忘记密码(修改密码)
    UnregisteredAccount,//未注册账号
    Distribution,//分销推广
    PaidRecommend//付费推荐
}
