/*
 * Carries a response's purchase fields; only needBuy may be null, all others are non-null.
 */
package syritra.qukeduo.app.unit.termdetail

data class InstallmentRespond(
    val needBuy: Boolean?,
    val count: Int,
    val instalId: String,
    val itemId: Int,
    val openId: String,
    val pageKey: String,
    val price: Int,
    val unionId: String
)
