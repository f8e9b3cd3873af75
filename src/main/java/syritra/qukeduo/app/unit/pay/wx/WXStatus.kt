/*
 * Maps payment states to integer codes; declaration order differs from code order.
 */
package syritra.qukeduo.app.unit.pay.wx

enum class WXStatus(val status: Int) {
    Paying(1),
    Succeed(3),
    Failed(4),
    Unknown(2),
}
