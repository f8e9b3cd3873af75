package com.syritra.qukeduo.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.Utils

object BitmapUtil {

    /** The bitmap of an image resource, through the app context. */
    fun decodeResource(@DrawableRes id: Int): Bitmap = BitmapFactory.decodeResource(Utils.getApp().resources, id)
}
