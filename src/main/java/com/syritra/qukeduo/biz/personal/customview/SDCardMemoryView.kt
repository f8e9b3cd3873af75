/*
 * Shows one centered text line that reports the video cache size beside a value from StorageInfo.
 * setVideoCacheSize fills the resource format string with the cache size from formatSize and
 * element 1 of getStorageSizes(), so the string needs two placeholders.
 */
package com.syritra.qukeduo.biz.personal.customview

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.utils.StorageInfo
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import java.math.BigDecimal
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class SDCardMemoryView(ctx: Context) : FrameLayout(ctx) {

    private lateinit var txtSizeCapacity: TextView
    private val MB_2_BYTE = 1024 * 1024
    /**
     * 1024³ is 1073741824, which still fits in an Int.
     */
    private val GB_2_BYTE = 1024 * 1024 * 1024

    init {
        linearLayout {
            txtSizeCapacity = addText {
                gravity = Gravity.CENTER
                backgroundColor = ThemeColors.parseColor("#efefef")
            }.lparams(width = matchParent, height = wrapContent) {
            }
        }
    }

    fun setVideoCacheSize(size: Long) {
        txtSizeCapacity.text = String.format(
            str(R.string.syritra_qukeduo_video_download_completed_text_sdcard_capacity),
            formatSize(size),
            StorageInfo.getStorageSizes()[1]
        )
    }

    // Sizes up to one megabyte show as "1M", up to one gigabyte in whole megabytes, above that in gigabytes
    private fun formatSize(size: Long): String {
        // For example, 1048576 bytes matches the first range and gives "1M". 1073741824 matches
        // the second and gives 1073741824/1048576 = "1024M". 1610612736 falls to else and gives
        // 1.5 rounded half-up to one decimal, shown as "1.5G". Negative sizes also fall to else.
        return when (size) {
            in 0..MB_2_BYTE -> "1M"
            in MB_2_BYTE..GB_2_BYTE -> (size / MB_2_BYTE).toString() + "M"
            else -> BigDecimal(size.toDouble() / GB_2_BYTE)
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .toDouble().toString() + "G"
        }
    }
}
