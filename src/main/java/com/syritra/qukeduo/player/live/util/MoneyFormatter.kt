/*
 * Turns an amount in hundredths into text: 1250 gives "12.50" and 1200 gives "12".
 */
package com.syritra.qukeduo.player.live.util

object MoneyFormatter {
    fun format(money: Int): String {
        return if (money % 100 != 0) {
            String.format("%.2f", money.toFloat() / 100)
        } else {
            "${money / 100}"
        }
    }
}
