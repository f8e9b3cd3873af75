/*
 * Implements PictureLoader with Glide, keeping no state between calls. Each method starts a
 * request from Glide.with(context) and loads the URL. The result goes into an ImageView, or, for
 * bitmaps, into a target that forwards it to a PictureCallback. The methods differ only in the
 * per-request options they add: none, center crop, circle crop, or a placeholder at original size.
 */
package com.syritra.qukeduo.picture.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.syritra.qukeduo.picture.R
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.callback.PictureLoader

class GlidePictureLoader : PictureLoader {

    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadCentered(context: Context, url: String, imageView: ImageView) {
        // centerCrop is applied to this request only. The RequestManager that Glide.with
        // returns keeps its defaults for later loads.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions().centerCrop())
                .into(imageView)
    }

    override fun loadWithOptions(context: Context, url: String, imageView: ImageView) {
        // The circle crop is applied to this request only.
        val requestOptions = RequestOptions.circleCropTransform()
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView)
    }

    override fun loadPlaceholder(context: Context, url: String, imageView: ImageView) {
        // The placeholder shows until the load ends; SIZE_ORIGINAL on both sides decodes at the
        // image's own size, not the view's.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.icon_term_detail_placeholder)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView)
    }

    override fun loadBitmap(context: Context, url: String, callback: PictureCallback) {
        // asBitmap makes the decoded resource a Bitmap, which is the type the callback expects.
        Glide.with(context).asBitmap()
                .load(url)
                .into(BitmapCallbackTarget(callback))
    }

    /**
     * Built with no size, so the bitmap is loaded at its original dimensions; success and failure
     * both go to the wrapped callback.
     */
    class BitmapCallbackTarget(private val callback: PictureCallback) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callback.onBitmapReady(resource)
        }

        /**
         * Left empty because the bitmap was handed to the callback and this target holds no view
         * to reset.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            callback.onLoadFailed(errorDrawable)
        }
    }

}
