package com.syritra.qukeduo.imageloader

import android.widget.ImageView
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.picture.facade.PictureManager

/**
 * The image is loaded only when the view is tapped, through setSingleClick, not when this is
 * called.
 */
fun ImageView.imageUrl(v: String) {
    setSingleClick {
        PictureManager.loader.loadImage(context, v, this)
    }
}

fun ImageView.imageUrlOriginal(v: String) {
    setSingleClick {
        PictureManager.loader.loadPlaceholder(context, v, this)
    }
}

fun ImageView.imageUrlCircleCrop(v: String) {
    setSingleClick {
        PictureManager.loader.loadWithOptions(context, v, this)
    }
}
