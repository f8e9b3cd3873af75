/*
 * Splits a count of seconds into two-digit hours, minutes and seconds. For example, 3725 gives "01
 * : 02 : 05" or "01:02:05". Hours are not capped at 24, so 90000 gives "25:00:00".
 */
package com.syritra.qukeduo.player.live.util

import java.text.DecimalFormat

object TimeFormatter {

    private val decimalFormat = DecimalFormat("00")


    fun formatSpaced(seconds: Int): String {
        val hour = decimalFormat.format(seconds / 3600)
        val minutes = decimalFormat.format((seconds % 3600) / 60)
        val secs = decimalFormat.format(seconds % 60)
        return "$hour : $minutes : $secs"
    }

    fun formatColons(seconds: Int): String {
        val hour = decimalFormat.format(seconds / 3600)
        val minutes = decimalFormat.format((seconds % 3600) / 60)
        val secs = decimalFormat.format(seconds % 60)
        return "$hour:$minutes:$secs"
    }
}
