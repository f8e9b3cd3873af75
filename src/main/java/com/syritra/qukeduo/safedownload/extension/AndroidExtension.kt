/*
 * Resolve string resources from a Context, or from anywhere via the application context.
 */
package com.syritra.qukeduo.safedownload.extension

import android.content.Context
import com.blankj.utilcode.util.Utils

fun Context.str(strId: Int): String = getString(strId)

fun Any.str(strId: Int): String = Utils.getApp().str(strId)
