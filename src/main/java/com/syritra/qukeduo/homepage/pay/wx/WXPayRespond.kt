/*
 * Holds a payment order response; Gson maps the JSON keys named in @SerializedName onto camel-case
 * properties.
 */
package com.syritra.qukeduo.homepage.pay.wx

import com.google.gson.annotations.SerializedName
import com.syritra.qukeduo.core.base.BaseEntity

data class WXPayRespond(
  @SerializedName("appid")
  val appId : String,
  @SerializedName("noncestr")
  val nonceStr : String,
  val orderId : String,
  @SerializedName("package")
  val packageValue : String,
  @SerializedName("partnerid")
  val partnerId : String,
  val paySign : String,
  @SerializedName("prepayid")
  val prepayId : String,
  @SerializedName("timestamp")
  val timeStamp : String

            ) : BaseEntity
