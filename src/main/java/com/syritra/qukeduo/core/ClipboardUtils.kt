/*
 * Copies a string to the system clipboard as plain text; when the clipboard service lookup yields
 * null, the copy is silently skipped.
 */
package com.syritra.qukeduo.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    fun copyToClipboard(context: Context, content: String) {
        val clipboard: ClipboardManager? =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("Label", content)
        clipboard?.setPrimaryClip(clip)
    }
}
