/*
 * Gets an image from the camera or the gallery and crops it square before handing it on.
 * pickFromGallery and captureImage start activities only when ctx is an Activity, and that
 * Activity has to forward its onActivityResult here. A capture or pick result starts a crop into a
 * cache file. Only a successful crop result calls onImagePicked with that file.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.soundcloud.android.crop.Crop
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImagePicker(
        private val ctx: Context
) {
    private val pickRequestCode: Int = 100
    private val captureRequestCode: Int = 101
    /**
     * Content URI the camera writes to; set by captureImage and read when the capture result
     * arrives.
     */
    private var photoUri: Uri? = null
    private var croppedFile: File? = null
    var onImagePicked: (File) -> Unit = {}

    fun pickFromGallery() {
        Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }.run {
            (ctx as? Activity)?.startActivityForResult(this, pickRequestCode)
        }
    }

    /**
     * Inserts a MediaStore entry titled with the current timestamp and hands its URI to the camera
     * as EXTRA_OUTPUT. Returns that URI, or null when no insert happened.
     */
    fun captureImage(): Uri? {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
                    .format(Date())
                    .let {
                        ContentValues().apply {
                            put(MediaStore.Images.Media.TITLE, it)
                        }
                    }.let {
                        (ctx as? Activity)?.contentResolver?.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it)
                    }.let {
                        photoUri = it
                        putExtra(MediaStore.EXTRA_OUTPUT, it)
                    }
        }.run {
            (ctx as? Activity)?.startActivityForResult(this, captureRequestCode)
        }
        return photoUri
    }

    /**
     * Starts the crop and returns at once. The returned cacheDir file named "cropped" is written
     * only when the crop activity finishes, and every crop reuses that path.
     */
    private fun cropImage(uri: Uri): File {
        val cropd = File(ctx.cacheDir, "cropped")
        Uri.fromFile(cropd).apply {
            (ctx as? Activity)?.let {
                Crop.of(uri, this)
                        .withMaxSize(200, 200)
                        .asSquare()
                        .start(it)
            }
        }
        return cropd
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            //拍照
            captureRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    // run returns Unit, never null, so the data.data fallback runs only when
                    // photoUri is null.
                    photoUri?.run {
                        croppedFile = cropImage(this)
                    } ?: data?.data?.run {
                        croppedFile = cropImage(this)
                    }
                }
            }
            //相册
            pickRequestCode -> if (resultCode == Activity.RESULT_OK && data != null) {
                data.data?.run {
                    croppedFile = cropImage(this)
                }
            }
            //裁剪
            Crop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // croppedFile is the path from the last cropImage call.
                    croppedFile?.let { onImagePicked(it) }
                }
            }
        }
    }
}
