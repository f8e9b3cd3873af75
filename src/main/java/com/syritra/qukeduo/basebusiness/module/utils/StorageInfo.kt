/*
 * Reads block counts for external storage through StatFs and returns them as strings. It returns
 * an empty list when the storage is not mounted. Otherwise the list holds four entries in fixed
 * order: formatted total, formatted free, formatted used, and free bytes as a plain decimal
 * string.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import com.blankj.utilcode.util.Utils

object StorageInfo {
    fun getStorageSizes(): List<String> {
        val list = mutableListOf<String>()
        val isMountedSDCard = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        if (isMountedSDCard) {
            val sdcardDir = Environment.getExternalStorageDirectory()
            sdcardDir.path.apply {
                val sf = StatFs(this)
                // Long values keep the products from overflowing on large cards. Example: a block
                // size of 4096 with 1000 blocks and 250 available gives a total of 4096000, free
                // of 1024000, used of 3072000, and a last entry of "1024000".
                val blockSize = sf.blockSizeLong
                val blockCount = sf.blockCountLong
                val availCount = sf.availableBlocksLong

                // get SDCard total size
                list.add(Formatter.formatFileSize(Utils.getApp(), blockSize * blockCount))
                // get SD free size
                list.add(Formatter.formatFileSize(Utils.getApp(), blockSize * availCount))
                // get SD used size
                list.add(Formatter.formatFileSize(Utils.getApp(), blockSize * (blockCount - availCount)))
                // get real free size
                list.add((blockSize * availCount).toString())
            }
        }
        // Callers read entries by index, so changing their order or count breaks them.
        return list
    }
}
