/*
 * Runs the pick-then-crop flow for a profile image through the hosting Activity: it launches the
 * camera or the gallery, sends the chosen image to a square crop capped at 200x200, and passes the
 * cropped file to onCropped. The host must forward its activity results to onInvokeActivityResult
 * so the flow can move on. Between calls, mCameraUri keeps the camera's target URI and mCropFile
 * keeps the crop target until the crop result comes back. If context is not an Activity, nothing
 * is launched.
 */
package syritra.qukeduo.app.unit.editinfo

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

class HeaderSelector(private val context: Context) {

    private var mCameraUri: Uri? = null

    private var mCropFile: File? = null

    private val REQUEST_CODE_PHOTO_GALLERY = 100
    private val REQUEST_CODE_CAPTURE_IMAGE = 101

    /**
     * Every crop writes to the same "cropped" file in the cache dir, so each crop replaces the
     * last one; the path is returned even when no crop was started.
     */
    private fun startPhotoCrop(uri: Uri): File {
        val outpath = File(context.cacheDir, "cropped")
        val outuri = Uri.fromFile(outpath)
        (context as? Activity)?.run {
            Crop.of(uri, outuri)
                .withMaxSize(200, 200)
                .asSquare()
                .start(this)
        }
        return outpath
    }

    /**
     * @return can get updated uri simultaneously when call this method
     */
    fun gotoSystemCamera(): Uri? {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // The timestamp is used only as the title of the new MediaStore row.
        val timeStamp = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(Date())
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, timeStamp)

        val cr = (context as? Activity)?.contentResolver
        // An empty image row is inserted so the camera writes its photo there; without an Activity
        // the URI stays null and the intent carries a null output.
        mCameraUri = if (context is Activity && cr != null) {
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else null

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri)
        (context as? Activity)?.startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE)

        return mCameraUri
    }

    fun gotoSystemPhoto() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        (context as? Activity)?.startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY)
    }

    fun onInvokeActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CAPTURE_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The inserted camera URI takes priority, and the returned data URI is used
                    // only when no row was inserted.
                    mCameraUri?.run {
                        mCropFile = startPhotoCrop(this)
                    } ?: run {
                        data?.data?.run {
                            mCropFile = startPhotoCrop(this)
                        }
                    }
                }
            }
            REQUEST_CODE_PHOTO_GALLERY -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.data?.run { mCropFile = startPhotoCrop(this) }
                }
            }
            Crop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Fires only if this instance started the crop, since mCropFile is set only in
                    // the two branches above.
                    mCropFile?.run { onCropped(this) }
                }
            }
        }
    }

    /**
     * The default does nothing; set it before the crop result arrives or the file is dropped
     * silently.
     */
    var onCropped: (File) -> Unit = {}
}
