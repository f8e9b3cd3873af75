/*
 * Data returned after a successful payment, with order and product ids.
 */
package syritra.qukeduo.app.unit.pay

/***   showAddress:是否在页面展示收货地址填写   1是 0否 ***/
data class PaySucResponse(
    val showAddress: Int,
    val orderId: String,
    var termId: String?,
    val composeId: String?,
    val productType: String?,
    var cps:Int = 0
) {
    fun shouldAddressDialogVisible(): Boolean {
        // Any value other than 1 hides the dialog.
        return showAddress == 1
    }
}
