/*
 * Two ways into WeChat: openWx uses the package's launch intent and does nothing when none exists,
 * while openWxScan targets the launcher activity directly and catches the failure instead.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Opens the WeChat app; nothing happens where WeChat is not installed.
 */
object WxAppUtils {
    private const val WX_PACKAGE = "com.tencent.mm"

    fun openWx(context: Context) {
        context.packageManager.getLaunchIntentForPackage(WX_PACKAGE)?.let {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start
            // the activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    /**
     * Opens WeChat straight on its QR scanner.
     */
    fun openWxScan(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setComponent(ComponentName(WX_PACKAGE, "$WX_PACKAGE.ui.LauncherUI"))
            .putExtra("LauncherUI.From.Scaner.Shortcut", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The explicit component is not checked first, so a missing WeChat surfaces here as
        // ActivityNotFoundException and is only printed.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
