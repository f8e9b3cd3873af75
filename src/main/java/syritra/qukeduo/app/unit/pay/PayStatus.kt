/*
 * Holds a single integer pay status.
 */
package syritra.qukeduo.app.unit.pay

data class PayStatus(val status: Int)
