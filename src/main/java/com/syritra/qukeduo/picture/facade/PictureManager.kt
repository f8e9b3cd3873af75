/*
 * Gives callers one shared entry point for image loading. It implements PictureLoader by passing
 * every call unchanged to a GlidePictureLoader it owns, so callers depend only on the interface
 * while Glide does the work.
 */
package com.syritra.qukeduo.picture.facade

import android.content.Context
import android.widget.ImageView
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.callback.PictureLoader
import com.syritra.qukeduo.picture.glide.GlidePictureLoader

/**
 * Description:图片库出口
 */
class PictureManager : PictureLoader {

    /**
     * The shared instance is created when the companion object is first used; getInstance and
     * getLoader return that same object, and getLoader only narrows its type to PictureLoader.
     */
    companion object {
        private var instance =
                PictureManager()

        fun getInstance():PictureManager {
            return instance
        }

        fun getLoader(): PictureLoader {
            return getInstance()
        }
    }

    /**
     * One loader is created per PictureManager, so all callers of the shared instance go through
     * the same GlidePictureLoader.
     */
    private val loader: GlidePictureLoader = GlidePictureLoader()


    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        loader.loadImage(context, url, imageView)
    }

    override fun loadBitmap(context: Context, url: String, callback: PictureCallback) {
        loader.loadBitmap(context, url, callback)
    }

    override fun loadCentered(context: Context, url: String, imageView: ImageView) {
        loader.loadCentered(context, url, imageView)
    }

    override fun loadWithOptions(context: Context, url: String, imageView: ImageView) {
        loader.loadWithOptions(context, url, imageView)
    }

    override fun loadPlaceholder(context: Context, url: String, imageView: ImageView) {
        loader.loadPlaceholder(context, url, imageView)
    }


}
