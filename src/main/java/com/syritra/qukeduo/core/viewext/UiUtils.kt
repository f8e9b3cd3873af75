/*
 * Holds small Android UI helpers: showing toasts from a fragment or context, building an intent
 * that opens a PDF in an external viewer, and keeping an activity's screen awake. Each toast
 * helper shows the toast and also returns it, so callers can cancel it later. The PDF intent
 * chooses a content URI or a file URI according to the API level.
 */
package com.syritra.qukeduo.core.viewext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

fun Fragment.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast {
    // requireActivity throws IllegalStateException when the fragment is not attached.
    val toast = Toast.makeText(requireActivity(), text, duration)
    toast.show()
    return toast
}

fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast {
    val toast = Toast.makeText(this, text, duration)
    toast.show()
    return toast
}

fun Context.getPdfFileIntent(
    pdfFile: File,
    fileProvider: String = "syritra.qukeduo.app.FileProvider"
): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // NEW_TASK allows starting from a non-Activity context, and the read grant lets the viewer
    // open the content URI.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(
            this,
            fileProvider,
            pdfFile
        )
    } else {
        Uri.fromFile(pdfFile)
    }
    intent.setDataAndType(uri, "application/pdf")
    return intent
}

fun Activity.keepScreenOn() {
    // The flag keeps the display on only while this window is visible.
    window.setFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    )
}
