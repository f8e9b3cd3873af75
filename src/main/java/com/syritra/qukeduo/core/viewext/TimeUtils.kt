/*
 * Formats a number of seconds as zero-padded minutes and seconds inserted into a string resource
 * template.
 */
package com.syritra.qukeduo.core.viewext

import com.syritra.qukeduo.core.R

fun formatTwoDigits(value: Int): String {
    return if (value - 10 >= 0) {
        value.toString()
    } else {
        "0$value"
    }
}

fun formatDuration(durationInSeconds: Int): String {
    val minutes = durationInSeconds / 60
    // Minutes are not wrapped into hours, e.g. 125 gives "02" and "05", while 3600 gives "60" and
    // "00".
    val remainderSeconds = durationInSeconds % 60
    val template = durationInSeconds.str(R.string.syritra_qukeduo_playback_duration)
    return String.format(template, formatTwoDigits(minutes), formatTwoDigits(remainderSeconds))
}
