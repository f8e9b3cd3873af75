/*
 * Provides app-wide values read through the global application from Utils.getApp(). Screen size
 * and version info are computed lazily on first access and cached for the process lifetime. The
 * scaling helpers depend on screenWidth and a 375-unit design width. withAlpha is shared with the
 * gradient helpers.
 */
package com.syritra.qukeduo.core.viewext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.StringRes
import com.syritra.qukeduo.core.DisplayUtils
import com.blankj.utilcode.util.Utils

/**
 * getRealMetrics measures the full display including system bars; being lazy, the value is fixed
 * at first read and does not follow later rotation.
 */
val screenWidth: Int by lazy {
    val dm = DisplayMetrics()
    val windowManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getRealMetrics(dm)
    dm.widthPixels
}

val screenHeight: Int by lazy {
    val dm = DisplayMetrics()
    val windowManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getRealMetrics(dm)
    dm.heightPixels
}

/**
 * Maps a value from a 375-unit-wide design onto the real width, e.g. 100f on a 1080 px screen
 * gives 100 * 1080 / 375 = 288.
 */
fun Float.scaleByWidth(): Int {
    return (this * screenWidth / 375).toInt()
}

/**
 * This many dp in pixels, on the app's display.
 */
val Float.dp: Int
    get() = DisplayUtils.dp2px(Utils.getApp(), this)

fun Float.scaleWithRatio(ratio: Float): Int {
    // The receiver cancels out, leaving ratio * screenWidth / 375, e.g. ratio 2f at 1080 px gives
    // 5.76, truncated to 5; a zero receiver gives NaN, which toInt turns into 0.
    return (this * screenWidth / 375 / (this / ratio)).toInt()
}

fun Context.str(@StringRes res: Int): String {
    return getString(res)
}

fun Any.str(@StringRes res: Int): String {
    return Utils.getApp().str(res)
}

fun withAlpha(color: Int, alpha: Float): Int {
    // Throws IllegalArgumentException for alpha outside 0..1.
    require(alpha in 0f..1f)
    // Shifting left then unsigned-right by 8 clears the top byte and keeps RGB; the new alpha
    // fills that byte, e.g. alpha 0.5 gives 127, so 0x7F000000 is added.
    return (color shl 8 ushr 8) + ((255 * alpha).toInt() shl 24)
}

val versionName: String by lazy {
    val packageManager = Utils.getApp().packageManager
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = packageManager.getPackageInfo(Utils.getApp().packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    // Falls back to an empty string when the package lookup fails.
    packageInfo?.versionName ?: ""
}

val versionCode: Int by lazy {
    val packageManager = Utils.getApp().packageManager
    var packageInfo: PackageInfo? = null
    var versionCode = 0
    try {
        packageInfo = packageManager.getPackageInfo(Utils.getApp().packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    packageInfo?.versionCode ?: versionCode
}
