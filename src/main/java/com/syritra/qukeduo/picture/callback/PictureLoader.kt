package com.syritra.qukeduo.picture.callback

import android.content.Context
import android.widget.ImageView

/**
 * Image loading contract. Only loadImage accepts a null url. Every other method requires a
 * non-null url.
 */
interface PictureLoader {
    /**
     * Description: 默认图片加载器
     */
    fun loadImage(context:Context,url:String?,imageView: ImageView)

    /**
     * Description: 默认图片加载器 加载Bitmap
     */
    fun loadBitmap(context: Context, url: String, callback: PictureCallback)

    /**
     * Description: 图片加载器 居中crop
     */
    fun loadCentered(context: Context,url: String,imageView: ImageView)

    /**
     * Description: 图片加载器 应用预设的RequestOptions
     */
    fun loadWithOptions(context:Context,url:String,imageView: ImageView)

    /**
     * Description: 加载 但是加载过程中显示placeholder
     */
    fun loadPlaceholder(context:Context,url:String,imageView: ImageView)
}
