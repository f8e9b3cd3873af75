/*
 * Reads the size of the external storage root through StatFs and returns it as strings. The list
 * is filled only when the storage state is mounted; otherwise it comes back empty, so callers must
 * check its size before indexing.
 */
package com.syritra.qukeduo.downloader.storage

import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

import com.blankj.utilcode.util.Utils

import java.io.File

object StorageInfo {

    // 获取以下信息： 手机内部存储，总容量、剩余容量、已使用的容量（以K/M/G 为单位的字符串）以及剩余容量的字节数
    fun getStorageSizes(): MutableList<String> {
        val storageSize = mutableListOf<String>()
        var fileType: String? = null
        var path: File? = null
        var state: String? = null
        var handledPath: String? = null

        state = Environment.getExternalStorageState()

        //判断内部存储器是否可用
        if ((Environment.MEDIA_MOUNTED == state)) {
            //得到存储根目录
            path = Environment.getExternalStorageDirectory()
            //存储根目录的路径
            handledPath = path.path

            val stat = StatFs(handledPath)
            // 获得Sdcard上每个block的size
            val blockSize = stat.blockSizeLong
            // 获取sdcard上block的总数
            val blockCount = stat.blockCountLong
            // 获取sdcard上可使用的block的数量
            val availCount = stat.availableBlocksLong
            // 计算总空间大小
            val totalSize = blockCount * blockSize
            //通过Formatter将返回值格式化显示
            fileType = Formatter.formatFileSize(Utils.getApp(), totalSize)
            storageSize.add(fileType)
            //计算可用的存储空间
            val avilibleSize = availCount * blockSize
            //通过Formatter将返回值格式化显示
            fileType = Formatter.formatFileSize(Utils.getApp(), avilibleSize)
            storageSize.add(fileType)
            //计算已使用的存储空间
            val usedSize = blockCount * blockSize - (availCount * blockSize)
            //通过Formatter将返回值格式化显示
            fileType = Formatter.formatFileSize(Utils.getApp(), usedSize)
            // Used is total minus available bytes; for example 1000 blocks of 4096 bytes with 250
            // available gives 4096000 total, 1024000 available and 3072000 used.
            storageSize.add(fileType)
            // Raw available bytes are added unformatted so callers can compare them as a number.
            storageSize.add(avilibleSize.toString())
        }
        return storageSize
    }
}
