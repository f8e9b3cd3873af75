/*
 * Turns prices given as integer cents into display strings and shrinks the decimal part of a price
 * text.
 */
package com.syritra.qukeduo.homepage.format

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

object PriceFormatter {
        fun spanDecimalPart(value: String): SpannableString {
            val sp = SpannableString(value)
            if (value.contains(".")) {
                // The span runs from the first dot to the end, so "12.50" renders ".50" at 0.8
                // size.
                sp.setSpan(RelativeSizeSpan(0.8f), value.indexOf("."), value.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return sp
        }

        fun formatPrice(price: Int): String {
            return String.format("%.2f", price / 100.0f)
        }

        fun formatPriceTrimmed(price: Int): String {
            // Whole amounts drop the decimals: 1500 gives "15", while 1999 gives "19.99".
            return if (price % 100 != 0) String.format("%.2f", price / 100.0f) else {
                (price / 100).toString()
            }
        }
}
