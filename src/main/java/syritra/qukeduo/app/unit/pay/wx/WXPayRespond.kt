/*
 * Gson-mapped payment parameters; orderId and paySign have no SerializedName, so their JSON keys
 * must match these property names exactly.
 */
package syritra.qukeduo.app.unit.pay.wx

import com.google.gson.annotations.SerializedName

data class WXPayRespond(
    @SerializedName("appid")
    val appId: String,
    @SerializedName("noncestr")
    val nonceStr: String,
    val orderId: String,
    @SerializedName("package")
    val packageValue: String,
    @SerializedName("partnerid")
    val partnerId: String,
    val paySign: String,
    @SerializedName("prepayid")
    val prepayId: String,
    @SerializedName("timestamp")
    val timeStamp: String
)
