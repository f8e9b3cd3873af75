package syritra.qukeduo.app.unit.pay

/**
 * 支付信息。
 */
class PayInfoResponse(
    var unionId: String?,
    var openId: String?,
    var pageKey: String?
)
