/*
 * Holds string helpers: an MD5 hex digest, a regex search, and date-time parsing. The date-time
 * parser accepts dashes or slashes, and parseToTime reuses it to print hours and minutes. A
 * lenient integer parse treats null or empty input as zero.
 */
package com.syritra.qukeduo.core.viewext

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Matcher
import java.util.regex.Pattern

fun String.md5(): String {
    return try {
        val instance: MessageDigest = MessageDigest.getInstance("MD5")
        val digest: ByteArray = instance.digest(this.toByteArray())
        val sb: StringBuffer = StringBuffer()
        for (b in digest) {
            // Masking makes the byte unsigned (0..255), and a single hex digit is zero-padded,
            // e.g. 0x0A becomes "0a", so the digest is always 32 characters.
            val i: Int = b.toInt() and 0xff
            var hexString = Integer.toHexString(i)
            if (hexString.length < 2) {
                hexString = "0$hexString"
            }
            sb.append(hexString)
        }
        sb.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}

fun String.isMatch(regex: String): Boolean {
    val pattern: Pattern = Pattern.compile(regex)
    val matcher: Matcher = pattern.matcher(this)
    // find succeeds if any substring matches, not only when the whole string does.
    return matcher.find()
}

fun String.parseToDateTime(): DateTime {
    val formatter = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss")
    // Dashes become slashes so dash-separated dates fit the same pattern; input not matching it
    // makes parseDateTime throw IllegalArgumentException.
    val dateOnly = replace('-', '/')
    return formatter.parseDateTime(dateOnly)
}

fun String.parseToTime(): String {
    val timeInMillis = this.parseToDateTime().millis
    return DateTimeFormat.forPattern("HH:mm").print(timeInMillis)
}

fun String?.toIntOrZero(): Int {
    // Null or empty yields 0, but non-numeric text still throws NumberFormatException.
    return if (this.isNullOrEmpty()) 0
    else this.toInt()
}
