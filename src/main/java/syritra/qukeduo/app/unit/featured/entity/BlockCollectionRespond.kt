/*
 * Groups three typed lists with a systemTime string; data-class equality compares all four fields.
 */
package syritra.qukeduo.app.unit.featured.entity

data class BlockCollectionRespond(val publicList: List<Public>,
                                  val paymentList: List<Payment>,
                                  val otherList: List<Other>,
                                  val systemTime: String)
