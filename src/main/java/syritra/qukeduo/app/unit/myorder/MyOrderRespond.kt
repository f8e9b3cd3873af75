/*
 * Payload of one order-list page, carried inside the service's Response wrapper.
 */
package syritra.qukeduo.app.unit.myorder

data class MyOrderRespond(
    val orderList: List<Order>
)
