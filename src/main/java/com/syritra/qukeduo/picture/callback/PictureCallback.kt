/*
 * Reports a bitmap load: the decoded bitmap, or failure with a nullable error drawable.
 */
package com.syritra.qukeduo.picture.callback

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface PictureCallback {

    fun onBitmapReady(bitmap: Bitmap)

    fun onLoadFailed(errorDrawable: Drawable?)
}
