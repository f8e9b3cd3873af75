/*
 * Pairs a wechat image with its name; unlike TermInfoRespond, it is not Serializable.
 */
package syritra.qukeduo.app.unit.termdetail

data class WechatRespond(
    val wechatImage: String,
    val wechatName: String
)
