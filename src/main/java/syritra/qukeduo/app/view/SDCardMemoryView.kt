/*
 * Shows one centred, full-width text line that reports the video cache size next to a storage
 * figure taken from StorageUtil.storageInfo.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.lib.common.ui.addTextView
import app.lib.common.ui.str
import app.util.StorageUtil
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.R
import unnamed.ColorPalette

/**
 * 内存展示
 */
class SDCardMemoryView(ctx: Context) : FrameLayout(ctx) {
    private lateinit var txtSizeCapacity: TextView
    private val oneMegabyte: Int = 1024 * 1024
    private val oneGigabyte: Int = 1024 * 1024 * 1024

    init {
        linearLayout {
            txtSizeCapacity = addTextView {
                gravity = Gravity.CENTER
                backgroundColor = ColorPalette.parseColor("#efefef")
            }.lparams {
                width = matchParent
            }
        }
    }

    /*格式化文件大小*/
    fun formatSize(videoSize: Long): String {
        return when {
            0L <= videoSize && oneMegabyte >= videoSize -> "1M"
            oneMegabyte < videoSize && oneGigabyte >= videoSize -> {
                (videoSize / oneMegabyte).toString() + "M"
            }
            else -> (videoSize / oneGigabyte).toString() + "G"
        }
    }

    /**
     * Fills the video_cache_capacity format with the formatted size and the second storageInfo
     * entry.
     */
    fun setVideoCacheSize(size: Long) {
        val text = String.format(str(R.string.video_cache_capacity),
            formatSize(size), StorageUtil.storageInfo[1]
        )
        txtSizeCapacity.text = text
    }
}
