/*
 * Payment-success data sent by the web page and parsed in PayH5Bridge.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.qukeduo.core.base.BaseEntity

data class PaySucResponse(
    val showAddress: Int, //0-不展示填写地址弹窗，1-展示填写地址弹窗
    val orderId: String, //订单号
    var termId: String?,
    val composeId: String?,
    val productType: String?,
    var cps: Int = 0
) :BaseEntity {
    /**
     * True only when showAddress is exactly 1; any other value hides the address dialog.
     */
    fun shouldAddressDialogVisible(): Boolean {
        return showAddress == 1
    }
}
